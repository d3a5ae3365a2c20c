package hashing;

/**
 * Tool-kit for hashing strings.
 */
public interface StringHasher {

	/**
	 * Calculate string hash.
	 * 
	 * @param key
	 *            string to hash
	 * @return hash
	 */
	String hash(String key);
}
