package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.velralio.isdk.browser.host.BrowserHost;
import jp.co.velralio.isdk.browser.host.DeviceWebApiServer;

/**
 * Base of the job tests: each test starts the browser on the host as the start does, from the
 * state a new process has. Robolectric keeps the app's classes (and so their static state) from
 * one test to the next, so the static fields of the app's classes are put back first.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BrowserTestBase {
	/**
	 * Static field values caught once, at the first test, and used by every later test in this
	 * JVM.
	 */
	private static Map<Field, Object> sInitial;

	protected BrowserHost host;
	/** What the panel showed once the browser started. */
	protected String started;

	@Rule
	public TestName name = new TestName();

	/** The device authenticates panel users by user code in the tests named userCode*, from its boot on. */
	@Before
	public void startBrowser() throws Exception {
		// Set before the boot, since the device reads it from its boot on. @After sets it back to
		// false.
		DeviceWebApiServer.userCodeAuth = name.getMethodName().startsWith("userCode");
		resetStatics();
		host = new BrowserHost();
		started = host.boot(null);
	}

	@After
	public void userCodeAuthOff() {
		DeviceWebApiServer.userCodeAuth = false;
	}

	/** Runs the commands and returns what the panel shows after the last one. */
	protected String run(String... lines) {
		String out = "";
		for (String line : lines) {
			// Only the last command's output is kept; with no lines the result is empty.
			out = host.exec(line);
		}
		return out;
	}

	/** The page has loaded and told the browser its API is ready; its access token is not validated yet. */
	protected void pageCompleted(String url) {
		run("page started " + url, "page finished " + url, "prompt ricoh.dapi.completed 1.0");
	}

	/**
	 * What a validated access token leaves (MainWebViewActivity's receiver of RESPONSE_VALIDATE_ACCESS_TOKEN):
	 * the test's own call, behind the licence check.
	 */
	protected static void validated() {
		property().setStringProperty("VALIDATE_RESULT", "app1");
		property().setStringProperty("ProductID", "app1");
	}

	/** Runs the commands, then lets time pass until the panel has shown the part (at most 20 s); returns all shown. */
	protected String until(String part, String... lines) {
		StringBuilder out = new StringBuilder();
		for (String line : lines) {
			out.append(run(line));
		}
		// At most 100 waits of 200 ms, 20 s of panel time. The output piles up, so the part may be
		// found across earlier outputs too.
		for (int i = 0; i < 100 && out.indexOf(part) < 0; i++) {
			out.append(run("wait 200"));
		}
		return out.toString();
	}

	/** The first group of the regex in what the panel showed. */
	protected static String find(String regex, String out) {
		Matcher matcher = Pattern.compile(regex).matcher(out);
		// The regex needs a group. A miss fails the test and shows the whole output.
		assertTrue("no " + regex + " in:\n" + out, matcher.find());
		return matcher.group(1);
	}

	protected static void assertShows(String out, String... parts) {
		for (String part : parts) {
			assertTrue("expected \"" + part + "\" in:\n" + out, out.contains(part));
		}
	}

	protected static SmartSdkBrowserSharedProperty property() {
		return SmartSdkBrowserSharedProperty.getInstance();
	}

	private static void resetStatics() throws Exception {
		// Captured on the first call only, after Class.forName has run each static initialiser.
		// The values are those the initialisers leave.
		if (sInitial == null) {
			sInitial = new HashMap<Field, Object>();
			for (Class<?> c : appClasses()) {
				for (Field f : c.getDeclaredFields()) {
					// Enum classes and synthetic fields are left out, since enum constants must
					// stay the same objects.
					if (Modifier.isStatic(f.getModifiers()) && !c.isEnum() && !f.isSynthetic()) {
						f.setAccessible(true);
						sInitial.put(f, f.get(null));
					}
				}
			}
		}
		for (Map.Entry<Field, Object> e : sInitial.entrySet()) {
			Field f = e.getKey();
			Object value = e.getValue();
			// Final fields cannot be set; the others get back their first object. That object is
			// the same one the app has since filled, so collections and maps are emptied in place.
			if (!Modifier.isFinal(f.getModifiers())) {
				f.set(null, value);
				if (value instanceof Collection) {
					((Collection<?>) value).clear();
				} else if (value instanceof Map) {
					((Map<?, ?>) value).clear();
				}
			}
			// A singleton held in a static field of its own class keeps its object, final or not,
			// but gets the fields of a new one.
			if (value != null && value.getClass() == f.getDeclaringClass()) {
				renew(value);
			}
		}
	}

	/** Gives a singleton made at class load the state of a new one. */
	private static void renew(Object singleton) throws Exception {
		// Needs a no-argument constructor, private allowed. Only fields declared in the class
		// itself are copied, not inherited ones.
		Constructor<?> constructor = singleton.getClass().getDeclaredConstructor();
		constructor.setAccessible(true);
		Object fresh = constructor.newInstance();
		for (Field f : singleton.getClass().getDeclaredFields()) {
			if (!Modifier.isStatic(f.getModifiers())) {
				f.setAccessible(true);
				f.set(singleton, f.get(fresh));
			}
		}
	}

	private static List<Class<?>> appClasses() throws Exception {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		// The path is relative to the working directory. If the directory is missing, listFiles
		// gives null and nothing is reset.
		File root = new File("target/classes");
		// The prefix length skips "target/classes/" in each path.
		collect(root, root.getPath().length() + 1, classes);
		return classes;
	}

	private static void collect(File dir, int prefix, List<Class<?>> classes) throws Exception {
		File[] files = dir.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			String path = file.getPath();
			if (file.isDirectory()) {
				collect(file, prefix, classes);
			} else if (path.endsWith(".class") && path.contains("velralio") && !path.contains("/R$") && !path.endsWith("/R.class")) {
				// For example, target/classes/jp/co/velralio/isdk/browser/Log.class gives
				// jp.co.velralio.isdk.browser.Log; 6 is the length of ".class".
				String name = path.substring(prefix, path.length() - 6).replace('/', '.');
				// true runs the static initialiser now, before the values are read.
				classes.add(Class.forName(name, true, BrowserTestBase.class.getClassLoader()));
			}
		}
	}
}
