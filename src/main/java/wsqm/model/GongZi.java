package wsqm.model;

/**
 * Plain holder. Both fields stay null for the padding row GongZiAdapter appends.
 */
public class GongZi {
	/**
	 * One key/value row of the "data" array in the salary response.
	 */
	public String key;
	public String value;
	
}
