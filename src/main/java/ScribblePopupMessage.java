/*
 * Builds small AWT dialogs for a messaging client: an acknowledgement box, a fatal error box, and
 * a form that collects a queue manager, host, channel, port and, optionally, a subscription queue.
 * Each method adds its own widgets to the frame, calls pack (overridden to centre the window on
 * screen) and shows the frame. The error box and the form block the calling thread in a one-second
 * sleep loop. The form's loop ends once the static gotQueueManager flag becomes true, which
 * windowClosing and the OK button set. The error box ends only when the JVM exits.
 */
import com.ibm.awt.FormLayout;
import com.ibm.awt.RaisedPanel;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class ScribblePopupMessage extends Frame implements WindowListener {

/**
 * Filled in only by promptForQueueManager and read back through the getters once the prompt
 * returns.
 */
TextField subscribeQueue, host, channel, port;

RaisedPanel panel;
/**
 * Static, so once displayError sets it, closing any instance of this frame shuts down the JVM.
 */
static boolean isErrorMessage;
/**
 * Static and volatile because AWT listeners write it on the event thread while
 * promptForQueueManager polls it from the calling thread.
 */
static volatile boolean gotQueueManager;
boolean windowClosing;
	
	/**
	 * Only prepares an empty frame with a three-row form layout. One of createOK, displayError or
	 * promptForQueueManager must then add the content and make it visible.
	 */
	ScribblePopupMessage(Frame parent, String windowTitle) {
		super();
		windowClosing = false;
		setBackground(Color.lightGray);
		setFont(new Font("Helvetica", Font.PLAIN, 12));
		setTitle(windowTitle);
		setLayout(new FormLayout(3,1));
		addWindowListener(this);
	}
	
	public void createOK(String message, String okLabel)
	{
		// Captured as a final local so the anonymous listeners can refer to the frame.
		final ScribblePopupMessage popup = this;
	
		Button okButton = new Button(okLabel);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// OK is routed through windowClosing, so it hides the frame exactly as closing the
				// window does. If isErrorMessage is already set, this also exits the JVM.
				WindowEvent winEvt = new WindowEvent(popup,WindowEvent.WINDOW_CLOSING);
				popup.windowClosing(winEvt);
			}
		});
	
		add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(), true));
		panel.add("left 0 8, top 0 8", new Label(message));
		add("right 0 8, bottom 0 8, top -1 8", okButton);
		
		// The overridden pack also centres the frame, so sizing must come before setVisible.
		pack();
		setResizable(false);
		setVisible(true);    	
	}
	
	public void displayError(String message, String okLabel)
	{
		// Set before the frame is shown, so closing the window through the title bar also ends the
		// process.
		isErrorMessage = true;
	    
		Button okButton = new Button(okLabel);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				System.exit(-1);
			}
		});
	
		// A read-only text area sized 4 rows by 40 columns, with the frame's grey background.
		TextArea textArea = new TextArea(message,4,40,TextArea.SCROLLBARS_NONE);
        textArea.setEditable(false);
        textArea.setBackground(Color.lightGray);

		add("left 0 8, top 0 8, right 0 8", textArea);
		add("right 0 8, bottom 0 8, top -1 8", okButton);
		
		pack();
    	setResizable(false);
   		setVisible(true);
   		
   		// Never returns. The JVM ends only through the OK button's System.exit or through
   		// windowClosing seeing isErrorMessage.
   		while (true)
   		{
   		  try {
   		  	Thread.sleep(1000);
   		  }
          catch (InterruptedException ee) {}
        }
	} 
	
	/**
	 * Blocks the caller until OK, Enter in the queue-manager field or a window close releases it,
	 * then returns the queue-manager text. The listeners that release it run on the AWT event
	 * thread, so calling this from that thread would block forever.
	 */
	public String promptForQueueManager(boolean isSubscriber,
                                        String qMgrPrompt,
                                        String subQueuePrompt,
                                        String hostPrompt,
                                        String chlPrompt,
                                        String portPrompt,
                                        String okLabel,
                                        String exitLabel,
                                        String message)
	{
		final ScribblePopupMessage popup = this;
		
		final TextField qManager = new TextField(16);

    	add("left 0 8, top 0 8, right 0 8", panel = new RaisedPanel(new FormLayout(2,1), true));

		Label queueNameLabel = new Label(qMgrPrompt+":");
		queueNameLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
		
		if (isSubscriber == true)
		    panel.add("left pos 0 6, top 0 6", queueNameLabel); 
		else
			panel.add("left pos 0 6, top 0 6, bottom 0 6", queueNameLabel); 
		
		panel.add("left pos 1 1, top 0 6, right 0 6", qManager);
		
		if (isSubscriber == true)
		{
			   panel.add("left pos 0 6, top -1 6", new Label(subQueuePrompt+":"));
		       // Created only for subscribers, so getSubscribeQueue works only after a prompt with
		       // isSubscriber true.
		       subscribeQueue = new TextField(16);
	           panel.add("left pos 1 1 , top -2 6, right 0 6", subscribeQueue);
	    }
	    host = new TextField();
	    channel = new TextField();
	    port = new TextField();
	    panel.add("left pos 0 6, top -1 6", new Label(hostPrompt+":"));
	    panel.add("left pos 1 1, top -2 6, right 0 6", host);
	    panel.add("left pos 0 6, top -1 6", new Label(chlPrompt+":"));
	    panel.add("left pos 1 1, top -2 6, right 0 6", channel);
	    panel.add("left pos 0 6, top -1 6, bottom 0 6", new Label(portPrompt+":"));
	    panel.add("left pos 1 1, top -2 6, right 0 6", port);

		Button okButton = new Button(okLabel);
		
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				popup.windowClosing(new WindowEvent(popup, WindowEvent.WINDOW_CLOSING));
				// windowClosing has already set this flag, so this assignment repeats it.
				gotQueueManager = true;
			}
		});
	
		Button exitButton = new Button(exitLabel);
		exitButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				// Exits the JVM immediately, so nothing is returned to the caller.
				System.exit(-1);	
			}
		});

		// Pressing Enter in the queue-manager field closes the form the same way as OK, because
		// windowClosing also sets gotQueueManager.
		qManager.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event) {
				popup.windowClosing(new WindowEvent(popup, WindowEvent.WINDOW_CLOSING));
			}
		});

		TextArea textArea = new TextArea(message,3,15,TextArea.SCROLLBARS_NONE);
        textArea.setEditable(false);
        textArea.setBackground(Color.lightGray);

		add("left 0 6, top -1 6, right 0 6", textArea);
		add("left pos 2 3, right 0 8, bottom 0 8, top -1 8", exitButton);
		add("left pos 1 3, right -1 6, bottom 0 8, top -2 8", okButton);

		pack();
		setResizable(false);
		setVisible(true);    	

   		// Polls once per second, so the method can return up to about a second after the form is
   		// hidden.
   		while (gotQueueManager != true)
   		{
   		  try {
   		      Thread.sleep(1000);
   		  }
          catch (InterruptedException ee) {}
        }
		// Hiding the frame leaves its text fields intact, so their contents stay readable after
		// the form closes.
		return qManager.getText();
	} 
	
	public String getSubscribeQueue()
	{
	  // subscribeQueue stays null unless the last prompt was for a subscriber, in which case this
	  // throws NullPointerException.
	  return subscribeQueue.getText();
    }
	
	public String getPort()
	{
	  return port.getText();
    }
    
	public String getHost()
	{
	  return host.getText();
    }
    
	public String getChannelName()
	{
	  return channel.getText();
    }
	
	public void windowOpened(WindowEvent event)
	{}
	
	/**
	 * Called by the window system and directly by the OK and Enter listeners. It hides the frame
	 * rather than disposing of it, so the fields stay readable.
	 */
	public void windowClosing(WindowEvent event)
	{
		windowClosing = true;
		gotQueueManager = true;
		setVisible(false);
		if (isErrorMessage == true)
		{
			System.exit(-1);   // shutdown the JVM
        }
	}		
	
	public void windowClosed(WindowEvent event)
	{}
	
	public void windowIconified(WindowEvent event)
	{}
	
	public void windowDeiconified(WindowEvent event)
	{}

	public void windowActivated(WindowEvent event)
	{}
	
	public void windowDeactivated(WindowEvent event)
	{}

	/**
	 * Centres the window after sizing it. For example, a 1024x768 screen and a 300x200 window give
	 * x = 362 and y = 284. A window larger than the screen gets negative coordinates.
	 */
	public void pack() {
		super.pack();
		Dimension sSize = Toolkit.getDefaultToolkit().getScreenSize();  // screen size
		Dimension wSize = getSize();   // window size
		// position the window in the center of the screen
		int x = (sSize.width - wSize.width) / 2;
		int y = (sSize.height - wSize.height) / 2;
		setLocation(new Point(x,y));
   	}

}
