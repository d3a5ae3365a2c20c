package app.util;

import java.util.List;

/**
 * Interface para obtener un listado de un solo modelo
 */
public interface ListResultListener<T> {

    /**
     * Metodo llamado cuando la carga termina.
     */
    void onListLoaded(final List<T> models);
}
