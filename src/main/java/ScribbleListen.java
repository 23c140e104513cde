import com.ibm.mq.MQC;
import com.ibm.mq.MQException;

import java.awt.BorderLayout;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.Toolkit;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.IOException;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The ScribbleListen class.
 *
 * This class draws coordinates received on the topic "scribble/coords"
 * and clears its canvas on the topic "scribble/clear".
 *
 * @see ScribbleListen.DrawThread
 * @see Scribble
 */
public class ScribbleListen {

	int last_x, last_y;
	BrokerConnection connection;
	public Subscriber subscriber;
	DrawThread drawThread;
	ResourceBundle messageCatalogue;

	/**
	 * Polls the subscriber and draws or clears the canvas for each publication. It runs until the
	 * thread is stopped or a malformed coordinate message ends the loop.
	 */
	static class DrawThread extends Thread {

		private ScribbleListen listener;
		private Subscriber subscriber;
		
		/**
		 * The constructor for the drawThread class.
		 *
		 * @param listen The ScribbleListen that is using this thread
		 * @param subscriber The subscriber used by the listener
		 */
		public DrawThread(ScribbleListen listen, Subscriber subscriber) {
			super();
			this.listener = listen;
			this.subscriber = subscriber;
		}

		public void run() {
			while (true) {
				RFH2 rfh2 = null;
	
				try {
					// A receive that finds no message surfaces as MQRC_NO_MSG_AVAILABLE and simply
					// polls again.
					rfh2 = (RFH2)subscriber.receive(100);
				} catch (IOException e) {
					// Each failure opens a new popup and the loop continues.
					listener.error("5", e);
					continue;
				} catch (MQException e) {
					if (e.reasonCode != MQC.MQRC_NO_MSG_AVAILABLE)
						listener.error("12b");
					continue;
				}
	
				// Only the topic picks the action. Any other topic under scribble/ is ignored.
				String pubTopic = rfh2.getTopic();
	
				if (pubTopic != null) {
					if (pubTopic.equals("scribble/coords")) {
						// Coordinates are read as decimal integers from the x1, y1, x2 and y2 tags
						// of the publication's payload.
						try {
							// Extract the coordinates from the payload's tags.
							int x1 = Integer.valueOf(rfh2.getValue("x1")).intValue();
							int y1 = Integer.valueOf(rfh2.getValue("y1")).intValue();
							int x2 = Integer.valueOf(rfh2.getValue("x2")).intValue();
							int y2 = Integer.valueOf(rfh2.getValue("y2")).intValue();
							// Actually draw the new coordinates.
							listener.drawCoordinates(x1,y1,x2,y2);
						} catch (NumberFormatException e) {
							// The break leaves the receive loop, so nothing more is drawn after a
							// malformed message.
							listener.error("5");
							break;
						}
					} else if (pubTopic.equals("scribble/clear")) {
						listener.clear();
					}
				}
			}
		}
	}

	String host;
	String channel;
	String qManager;
	String port;
	private String queueName;
	
	// GUI components
	private Frame frame;
	private Canvas canvas;
	private Panel panel;
	private final int FRAME_WIDTH = 300;
	private final int FRAME_HEIGHT = 300;
	private ScribblePopupMessage popupMessage;		// used for error dialogues

	ScribbleListen(Frame frame) {
		super();
		
		this.frame = frame;

		// Both the disclaimer and the title come from the catalogue, so it is loaded first.
		// readBundle exits if it is missing.
		readBundle();

		this.frame.setResizable(false); // don't want changes in size
		this.frame.setSize(FRAME_WIDTH,FRAME_HEIGHT);
		// This class's own pack, which centres the frame using the size just set.
		pack();
		this.canvas = new Canvas();
		this.panel = new Panel();
		this.frame.add(canvas);
		String disclaim = messageCatalogue.getString("25");
		this.panel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		String wrap = "";
		int lastFound = -1;
		int lines = 1;
		canvas.setVisible(true);
		this.frame.setVisible(true);
		// Want to break the String "Disclaimer" at the end of a line
		// so that it doesn't get truncated in display
		// Use the StringWidth method to find out where this occurs
		while (disclaim.indexOf(" ") > -1) {
			// Each pass moves one word, with its trailing space, from disclaim to wrap. Only the
			// first overflow past FRAME_WIDTH - 20 (280 pixels) inserts a break. Later words go
			// onto the second line unwrapped.
			int index = disclaim.indexOf(" ");
			String nextWord = disclaim.substring(0, index + 1);
			if (lastFound == -1) {
				if (frame.getFontMetrics(frame.getFont()).stringWidth(nextWord + wrap) > FRAME_WIDTH - 20)
				{
					// We have come to the end of the line
					lastFound = wrap.length();
					wrap += "\n" + nextWord;
					lines++;
				}
				else
					wrap += nextWord;	// add the word to the line
			} else {	// we've gone past the end of the line, just write out the words
				wrap += nextWord;
			}
			disclaim = disclaim.substring(index + 1);
		}
		// add remainder of disclaim to line
		if (lastFound == -1)
			if (frame.getFontMetrics(frame.getFont()).stringWidth(wrap + disclaim) > FRAME_WIDTH - 20) {
				// We have come to the end of the line
				lastFound = wrap.length();
				wrap += "\n" + disclaim;	// now construct the wrapped line
				lines++;
			} else {
				wrap += disclaim;
				// No break was needed, so the whole text is one line and its length sets the
				// columns.
				lastFound = wrap.length();
			}
		else
			wrap += disclaim;
		// Disabled so that the user cannot edit the disclaimer.
		Component t = new TextArea(wrap, lines, lastFound, TextArea.SCROLLBARS_NONE);
		t.setEnabled(false);
		panel.add(t);
		panel.setVisible(true);
		this.frame.add(panel, BorderLayout.NORTH);
		this.frame.setVisible(true);

		// Listen for the frame closing.  We need to exit cleanly.
		this.frame.addWindowListener(new WindowListener() {

			public void windowDeactivated(WindowEvent e) {}

			/**
			 * The WindowListener's mandatory
			 * windowClosing(WindowEvent) method.
			 */
			public void windowClosing(WindowEvent e) {
				// We close cleanly if the scribble frame is
				// closed at any point.
				try {
					if (subscriber != null) {
						// close connection
						drawThread.stop();
						subscriber.stop();
						cleanUpConnection();
					}
				} catch (Throwable t) { System.out.println(t); } 
				// The program exits even if shutdown failed. Failures are only printed.
				System.exit(0);
			}

			/**
			 * This WindowListener method makes sure that if there is an
			 * error message open, it is shown, no matter what other
			 * windows are open.  This saves the user from unintentionally
			 * clicking on other windows instead of the required error dialog.
			 *
			 * @param e The event activating the listener
			 */
			public void windowActivated(WindowEvent e) {
				if (popupMessage != null)
					if (popupMessage.isVisible())
						popupMessage.show();
			}

			public void windowOpened(WindowEvent e) {
			}

			public void windowClosed(WindowEvent e) {
			}

			public void windowDeiconified(WindowEvent e) {
			}

			public void windowIconified(WindowEvent e) {
			}
		});
		this.frame.repaint();
		t.setSize(panel.getSize());
		panel.repaint();
		this.frame.setTitle(messageCatalogue.getString("29"));
	}

	/**
	 * Erase all the Scribble Coordinates from the frame.
	 *
	 */
	void clear() {
		Graphics g = canvas.getGraphics();
		g.setColor(canvas.getBackground());
		Dimension d = canvas.getSize();
		g.fillRect(0,0,d.width, d.height);
		g.dispose();
		canvas.repaint();
		canvas.setVisible(true);

	}

	/**
	 * Closes down the connection.
	 */
	void cleanUpConnection() {
		System.out.println(messageCatalogue.getString("21"));
		try {
			// A null connection is skipped.
			if (connection == null) return;
			connection.close();
		} catch (MQException e) {
			System.err.println(messageCatalogue.getString("10") + e);
		}
	}

	/**
	 * Draw a line between (x1,y1) and (x2,y2) on the canvas.
	 *
	 * @param x1 The x component of (x1,y1)
	 * @param y1 The y component of (x1,y1)
	 * @param x2 The x component of (x2,y2)
	 * @param y2 The y component of (x2,y2)
	 */
	void drawCoordinates(int x1, int y1, int x2, int y2) {
		Graphics g = canvas.getGraphics();
		g.setColor(Color.black);
		g.drawLine(x1,y1,x2,y2);
		g.dispose();
		canvas.setVisible(true);
	}

	/**
	 * Each error opens a new popup. It is kept in popupMessage so that windowActivated can bring
	 * it forward. An unknown key falls back to a generic text with the key appended.
	 */
	private void error(String str) {
		String res;
		try {
			res = messageCatalogue.getString(str);
		} catch (MissingResourceException e) {
			res = "An unknown error has occurred " + str;
		}
		popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
		popupMessage.displayError(res, messageCatalogue.getString("34"));
	}

	private void error(String str, Exception e) {
		String res;
		try {
			res = messageCatalogue.getString(str) + " " + e;
		} catch (MissingResourceException ex) {
			res = "An unknown error has occurred " + str;
		}
		popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
		popupMessage.displayError(res, messageCatalogue.getString("34"));
	}

	/**
	 * Initialize the connection to the broker and creates the subscriber.
	 */
	public void init() {
		readBundle();
		try {
			initConnection();
		} catch (MQException e) {
			error("1", e);
			return; // quit if something went wrong
		}
		drawThread = new DrawThread(this, subscriber);
	}

	/**
	 * Prompts for the queue manager, queue, host, channel and port,
	 * connects to the queue manager and creates the subscriber.
	 */
	void initConnection() throws MQException {
		int portNumber = 0;
	
		popupMessage = new ScribblePopupMessage(frame, messageCatalogue.getString("28"));
		// Input is trimmed, and then a blank queue manager or queue name becomes null.
		qManager = popupMessage.promptForQueueManager
						(true,
						 messageCatalogue.getString("28"),
						 messageCatalogue.getString("32"),
						 messageCatalogue.getString("36"),
						 messageCatalogue.getString("31"),
						 messageCatalogue.getString("30"),
						 messageCatalogue.getString("34"),
						 messageCatalogue.getString("35"),
						 messageCatalogue.getString("33a")).trim();
		if (qManager == null || qManager.equals(""))
			qManager = null;
	
		queueName = popupMessage.getSubscribeQueue().trim();
		if (queueName == null || queueName.equals(""))
			queueName = null;
	
		host = popupMessage.getHost().trim();
		// A blank host becomes "localhost".
		if (host == null || host.equals(""))
			host = Scribble.localhost;
	
		channel = popupMessage.getChannelName().trim();
	
		port = popupMessage.getPort().trim();
		// Defaults to 1414 when no port is given. A non-numeric entry shows popup 7.
		if (port == null || port.trim().equals(""))
			portNumber = 1414;
		else
			try {
				portNumber = Integer.valueOf(port).intValue();
			} catch (NumberFormatException e) {
				error("7", e);
			}
	
		try {
			connection = new Connection(host, portNumber, channel, qManager);
			System.out.println(messageCatalogue.getString("13"));
		} catch (MQException e) {
			error("7", e);
			// Rethrown so that init stops before creating the drawing thread. init reports the
			// error as well.
			throw e;
		}
		try {
			// scribble/+ matches one topic level, so both scribble/coords and scribble/clear
			// arrive. Without a queue name, MQSI_SCRIBBLE_SUBSCRIPTION_QUEUE is used.
			if (queueName == null)
				subscriber = connection.createSubscriber("MQSI_SCRIBBLE_SUBSCRIPTION_QUEUE", "scribble/+");
			else
				subscriber = connection.createSubscriber(queueName, "scribble/+");
			showStatus("14");
		} catch (Exception e) {
			error("2", e);
			return; // Quit is something went wrong
		}
		
	} // end of initConnection

	private void showStatus(String str) {
		String res = null;
		try {
			res = messageCatalogue.getString(str);
			System.out.println(res);
		} catch (MissingResourceException e) {
			System.out.println(str);
		}
	}

	private void showStatus(String str, Exception e) {
		String res = null;
		try {
			res = messageCatalogue.getString(str) + " " + e;
			System.out.println(res);
		} catch (MissingResourceException ex) {
			System.out.println(str);
		}
	}

	/**
	 * Start the subscriber and the thread that draws received coordinates.
	 */
	public void start() {
		try {
			// The subscriber starts first. The drawing thread starts only if that succeeded.
			subscriber.start();
			showStatus("15");
			popupMessage = new ScribblePopupMessage(frame, "ScribbleListen");
			popupMessage.createOK(messageCatalogue.getString("22b"), messageCatalogue.getString("34"));
		} catch (IOException e) {
			error("3", e);
			return;
		}
		drawThread.start();
	}

	/**
	 * Read in the message catalogue, exiting if it cannot be found.
	 */
	void readBundle() {
		try {
			messageCatalogue = ResourceBundle.getBundle("scribbleMessage");
		}catch (MissingResourceException e) {
			System.err.println(e);
			// Every user-visible text comes from this catalogue, so the program exits without it.
			System.exit(0);
		}
	}

	/**
	 * Center the frame in which the subscriber window will appear.
	 */
	public void pack() {

		Dimension screenDimension, frameDimension;

		// centre the frame
		screenDimension = Toolkit.getDefaultToolkit().getScreenSize();
		frameDimension = frame.getSize();
		// Example: a 1920x1080 screen and a 300x300 frame give the location (810, 390).
		int x = (screenDimension.width-frameDimension.width)/2;
		int y = (screenDimension.height-frameDimension.height)/2;
		frame.setLocation(new Point(x,y));
	}

	/**
	 * Initializes this application as a graphic listener for coordinates
	 * published on the topic <i>scribble/coords</i>.
	 *
	 * The <b>host</b>, <b>port</b> and <b>channel</b> are only necessary
	 * if the queue manager is running on a remote machine.
	 */
	public static void main(String[] args) {

		// The constructor builds the window, init connects and creates the subscriber, and start
		// begins receiving.
		Frame f = new Frame();
		ScribbleListen listener = new ScribbleListen(f);
		listener.init();
		listener.start();

	}
}
