// Stand-in for Google Play services (common.api), which does not exist here.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
