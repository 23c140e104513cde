/*
 * Runs the listener's main on a daemon thread and works its windows by finding AWT components,
 * typing into text fields and dispatching button actions, matching texts against the
 * scribbleMessage catalogue. The tests must run in their set order, because the first stores the
 * dialog and window in static fields and the second answers that dialog. Later tests read canvas
 * pixels with a Robot, close a listener run in a separate JVM through this class's main, and
 * provoke popups with bad input.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ibm.mq.MQException;

import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Point;
import java.awt.Robot;
import java.awt.TextArea;
import java.awt.TextComponent;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/**
 * The listener's window jobs, run as its main joins them, on a display such as Xvfb's.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ScribbleListenTest {
	/**
	 * Keys such as "28" are looked up here, so these tests follow whatever text the catalogue
	 * gives for them.
	 */
	static final ResourceBundle CATALOGUE = ResourceBundle.getBundle("scribbleMessage");
	static int port;
	static Frame dialog;
	static Frame window;

	@BeforeAll
	static void start() throws Exception {
		port = ConnectionTest.startQueueManager();
	}

	/**
	 * Runs the listener's main on a thread of its own, as it stays in its dialog and popups.
	 */
	static void runListener() {
		// These flags are static and would carry over from an earlier run of main, so each run
		// starts with them cleared.
		ScribblePopupMessage.gotQueueManager = false;
		ScribblePopupMessage.isErrorMessage = false;
		Thread main = new Thread() {
			public void run() {
				ScribbleListen.main(new String[0]);
			}
		};
		// The thread is a daemon so the JVM can still exit while main waits in its dialog.
		main.setDaemon(true);
		main.start();
	}

	/**
	 * Types the queue manager, queue, this machine as the host, a channel and the port into the
	 * dialog, and presses OK.
	 */
	static void answerDialog(Frame dialog, String queueManager, String queue, String port) {
		// The five answers go into the dialog's text fields in the order find returns them, which
		// is depth first.
		String[] answers = {queueManager, queue, "127.0.0.1", "SYSTEM.DEF.SVRCONN", port};
		List<Component> fields = find(dialog, TextField.class);
		for (int i = 0; i < answers.length; i++)
			((TextField)fields.get(i)).setText(answers[i]);
		press(dialog, "34");
	}

	static void press(Frame frame, String key) {
		// Every button whose label equals the catalogue text gets an action event, which is what a
		// click would send.
		for (Component button : find(frame, Button.class))
			if (((Button)button).getLabel().equals(CATALOGUE.getString(key)))
				button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, ""));
	}

	static List<Component> find(Container container, Class<?> type) {
		List<Component> found = new ArrayList<>();
		for (Component c : container.getComponents()) {
			if (type.isInstance(c))
				found.add(c);
			if (c instanceof Container)
				found.addAll(find((Container)c, type));
		}
		return found;
	}

	/**
	 * The showing window titled, or showing a text that starts, with the catalogue's text.
	 */
	static Frame await(String key) throws InterruptedException {
		String text = CATALOGUE.getString(key);
		// Polls up to 100 times, sleeping 100 ms after each round, so it gives up after about ten
		// seconds.
		for (int i = 0; i < 100; i++, Thread.sleep(100))
			for (Frame frame : Frame.getFrames()) {
				if (!frame.isShowing())
					continue;
				if (text.equals(frame.getTitle()))
					return frame;
				for (Component c : find(frame, Component.class))
					if (c instanceof Label && ((Label)c).getText().startsWith(text)
							|| c instanceof TextArea && ((TextComponent)c).getText().startsWith(text))
						return frame;
			}
		throw new AssertionError("nothing shows " + text);
	}

	/**
	 * Whether the canvas pixel at x, y comes to be black, or not, within five seconds.
	 */
	static boolean comesToBe(boolean black, int x, int y) throws Exception {
		// The Robot reads pixels from the screen, so the canvas must be showing; x and y are
		// offsets from its on-screen corner.
		Canvas canvas = (Canvas)find(window, Canvas.class).get(0);
		Point at = canvas.getLocationOnScreen();
		for (int i = 0; i < 50; i++, Thread.sleep(100))
			if (new Robot().getPixelColor(at.x + x, at.y + y).equals(Color.black) == black)
				return true;
		return false;
	}

	static void publish(String topic, String text) throws Exception {
		Connection connection = new Connection("127.0.0.1", port, "SYSTEM.DEF.SVRCONN", "QM1");
		connection.createPublisher("SYSTEM.BROKER.DEFAULT.STREAM", topic).publish(text);
		connection.close();
	}

	@Test
	@Order(1)
	void startOpensTheWindowAndTheDialog() throws Exception {
		runListener();
		dialog = await("28");
		assertEquals(5, find(dialog, TextField.class).size());
		window = await("29");
		String disclaimer = ((TextArea)find(window, TextArea.class).get(0)).getText();
		// The text area's text may contain line breaks, so it is compared with the catalogue text
		// after they are removed.
		assertEquals(CATALOGUE.getString("25"), disclaimer.replace("\n", ""));
	}

	@Test
	@Order(2)
	void okConnectsAndSubscribes() throws Exception {
		answerDialog(dialog, "QM1", "Q1", "" + port);
		press(await("22b"), "34");
	}

	@Test
	@Order(3)
	void publishedLineIsDrawn() throws Exception {
		publish("scribble/coords", "<x1>20</x1><y1>40</y1><x2>250</x2><y2>40</y2>");
		// The published line runs along y = 40 from x 20 to x 250, so pixel (100, 40) lies on it.
		assertTrue(comesToBe(true, 100, 40));
	}

	@Test
	@Order(4)
	void clearClearsTheCanvas() throws Exception {
		publish("scribble/clear", "");
		assertTrue(comesToBe(false, 100, 40));
	}

	@Test
	@Order(5)
	void closeDeregistersAndExits() throws Exception {
		// Closing the window is expected to end the process, so the listener runs in a JVM of its
		// own through this class's main, with the port as its argument.
		Process listener = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", "target/classes" + File.pathSeparator + "target/test-classes",
				"ScribbleListenTest", "" + port).redirectErrorStream(true).start();
		String printed = new String(listener.getInputStream().readAllBytes());
		assertEquals(0, listener.waitFor(), printed);
		assertTrue(printed.contains(CATALOGUE.getString("15")), printed);
		assertTrue(printed.contains(CATALOGUE.getString("21")), printed);
		// A new publication must not reach Q2 after the close: the unstarted subscriber's receive
		// times out with 2033.
		publish("scribble/coords", "<x1>1</x1><y1>1</y1><x2>2</x2><y2>2</y2>");
		Connection connection = new Connection("127.0.0.1", port, "SYSTEM.DEF.SVRCONN", "QM1");
		assertEquals(2033, assertThrows(MQException.class,
				() -> connection.createSubscriber("Q2", "scribble/+").receive(300)).reasonCode);
	}

	/**
	 * The listener that closeDeregistersAndExits starts: it subscribes on Q2 of the queue
	 * manager at the port given, then its window is closed.
	 */
	public static void main(String[] args) throws Exception {
		// Using Q2 keeps this listener's messages apart from those of the listener subscribed on
		// Q1.
		port = Integer.parseInt(args[0]);
		runListener();
		answerDialog(await("28"), "QM1", "Q2", "" + port);
		await("22b");
		Frame window = await("29");
		// WINDOW_CLOSING is the event a window receives when a user closes it.
		window.dispatchEvent(new WindowEvent(window, WindowEvent.WINDOW_CLOSING));
	}

	@Test
	@Order(6)
	void mistakesShowTheirPopups() throws Exception {
		// These coordinates lack y2 and go to the listener that is still subscribed on Q1 from the
		// earlier tests.
		publish("scribble/coords", "<x1>20</x1><y1>40</y1><x2>250</x2>");
		await("5");
		runListener();
		// Each bad answer needs a fresh run of main: first the port is not a number, then the
		// queue manager name is wrong, then the queue does not exist.
		answerDialog(await("28"), "QM1", "Q1", "abc");
		await("7").dispose();
		runListener();
		answerDialog(await("28"), "QM9", "Q1", "" + port);
		await("7");
		runListener();
		answerDialog(await("28"), "QM1", "NO.SUCH.QUEUE", "" + port);
		await("2");
	}
}
