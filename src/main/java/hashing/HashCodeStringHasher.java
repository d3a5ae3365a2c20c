/*
 * Hashes a key as the decimal text of its hashCode.
 */
package hashing;

public class HashCodeStringHasher implements StringHasher {
	@Override
	public String hash(final String key) {
		return String.valueOf(key.hashCode());
	}
}
