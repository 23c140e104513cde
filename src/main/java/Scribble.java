/**
 * Values shared by the scribble programs.
 *
 * @see Connection
 */
public class Scribble {
	/**
	 * The host name that stands for this machine's queue manager.
	 */
	public static final String localhost = "localhost";
} // end of Scribble class
