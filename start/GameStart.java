/*
 * Replays a script against GameActivity under Robolectric and prints what comes back. run()
 * resumes the activity first. If -Dpromotions is set, it starts a PromotionServer and sets
 * promo.baseUrl to that server's address before Promo.init. It then handles each line as a
 * lifecycle or dialog action, or hands it to call(), which picks a method by name and argument
 * count and converts the text arguments. After each line the main looper is drained and the new
 * log entries under the tag Unity are printed, with seen holding the position between lines.
 */
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;

import com.beltavex.hot1.Kor.GameActivity;
import com.calrevia.itf.CalreviaInterfaceFactory;
import com.kakao.game.promo.Promo;
import com.kakao.game.promo.PromoListener;
import com.kakao.game.promo.ad.AdManager;
import com.kakao.game.promo.ad.PromotionLoadListener;
import com.kakao.game.promo.server.PromotionServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * Starts the game as Android would, then plays the engine's part from the script that -Dscript
 * names: each line a method name and its tab-separated arguments, called by name on the platform
 * instance (or on AdManager for "AdManager.<method>", against a stand-in promotion server serving
 * the -Dpromotions file), or a user action: press positive|negative, result <code>, pause, resume,
 * destroy. Prints each return value and every message the engine receives.
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {
	/**
	 * Number of Unity log entries already printed; ShadowLog keeps the whole test's entries, so
	 * each script line prints only from this point on.
	 */
	private int seen;

	@Test
	public void run() throws Exception {
		// setup() takes the activity through create, start and resume, so the script begins with a
		// running activity and its first line may be pause.
		ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
		Activity activity = game.get();
		// Shared by both listener proxies: every callback is printed with its arguments and
		// answered with null.
		InvocationHandler print = new InvocationHandler() {
			@Override
			public Object invoke(Object proxy, Method method, Object[] args) {
				System.out.println("  event: " + method.getName() + Arrays.toString(args));
				return null;
			}
		};
		String promotions = System.getProperty("promotions");
		if (promotions != null) {
			PromotionServer server = new PromotionServer(read(promotions));
			System.setProperty("promo.baseUrl", server.getBaseUrl());
			Promo.init(activity, "game-app-key", (PromoListener) Proxy.newProxyInstance(
					getClass().getClassLoader(), new Class<?>[] {PromoListener.class}, print));
		}
		Object banner = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {PromotionLoadListener.class}, print);
		// -Dscript must be set: without it Paths.get receives null and the test fails before any
		// line runs.
		for (String line : Files.readAllLines(Paths.get(System.getProperty("script")), StandardCharsets.UTF_8)) {
			// Only a # in the first column marks a comment, because the untrimmed line is tested.
			if (line.trim().isEmpty() || line.startsWith("#")) {
				continue;
			}
			System.out.println("> " + line.replace('\t', ' '));
			// The -1 limit keeps trailing empty fields, so a line ending in a tab passes one
			// empty-string argument rather than none.
			String[] parts = line.split("\t", -1);
			String name = parts[0];
			String[] args = Arrays.copyOfRange(parts, 1, parts.length);
			try {
				if (name.equals("press")) {
					// Any word but positive presses the negative button; with no dialog shown yet,
					// the line fails and is reported below.
					ShadowAlertDialog.getLatestAlertDialog().getButton(args[0].equals("positive")
							? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE).performClick();
				} else if (name.equals("result")) {
					// Takes the next start still waiting for a result, so result lines answer
					// starts one by one; with none waiting, the line fails.
					ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
					// The code is parsed as an integer and sent with no data: result -1 is
					// RESULT_OK and result 0 is RESULT_CANCELED.
					shadowOf(activity).receiveResult(started.intent, Integer.parseInt(args[0]), null);
				} else if (name.equals("pause")) {
					game.pause();
				} else if (name.equals("resume")) {
					game.resume();
				} else if (name.equals("destroy")) {
					// The controller steps the lifecycle in order, so destroy first pauses and
					// stops the activity.
					game.pause().stop().destroy();
				} else if (name.startsWith("AdManager.")) {
					// substring(10) drops the ten characters of "AdManager.", so a line
					// AdManager.x calls x on the AdManager instance.
					call(AdManager.getInstance(), name.substring(10), args, activity, banner);
				} else {
					call(CalreviaInterfaceFactory.getCommonSDKPlatform(), name, args, activity, banner);
				}
			} catch (Exception e) {
				// A failure inside the called method arrives wrapped in InvocationTargetException;
				// either way the script goes on with the next line.
				System.out.println("  failed: " + e);
			}
			// What the line set off on other threads comes back through the main thread.
			for (int i = 0; i < (name.startsWith("AdManager.") ? 20 : 1); i++) {
				// AdManager lines poll twenty times, 50 ms apart, about a second for replies to
				// arrive; other lines drain once without waiting.
				Thread.sleep(name.startsWith("AdManager.") ? 50 : 0);
				shadowOf(getMainLooper()).idle();
			}
			List<ShadowLog.LogItem> sent = ShadowLog.getLogsForTag("Unity");
			for (ShadowLog.LogItem item : sent.subList(seen, sent.size())) {
				System.out.println("  unity: " + item.msg);
			}
			seen = sent.size();
		}
	}

	/** Calls the named method whose parameter count matches, converting each text argument. */
	private static void call(Object target, String name, String[] args, Activity activity, Object banner) throws Exception {
		// getMethods includes inherited public methods and returns them in no defined order; the
		// first that fits is called, so same-name methods with equal parameter counts are
		// ambiguous.
		for (Method m : target.getClass().getMethods()) {
			Class<?>[] types = m.getParameterTypes();
			boolean varargs = m.isVarArgs();
			// A method fits by name plus one of three cases: varargs, the exact count, or one
			// extra last parameter that is not a String and is filled from the activity or banner.
			// For example, a one-argument line can call m(String, Activity).
			if (!m.getName().equals(name) || !(varargs || types.length == args.length
					|| types.length == args.length + 1 && !types[args.length].equals(String.class))) {
				continue;
			}
			Object[] values = new Object[types.length];
			for (int i = 0; i < types.length; i++) {
				// Integer.valueOf turns 12 into 12 and throws on x; Boolean.valueOf gives false
				// for anything but true in any case. Activity parameters get the running activity
				// and all other types get the banner proxy. For a varargs method, every parameter
				// gets the whole argument array.
				values[i] = varargs ? args : types[i] == int.class ? Integer.valueOf(args[i])
						: types[i] == boolean.class ? Boolean.valueOf(args[i])
						: types[i] == String.class ? args[i] : Activity.class.isAssignableFrom(types[i]) ? activity : banner;
			}
			Object result = m.invoke(target, values);
			// A void method prints nothing; a method that returns null prints = null.
			if (m.getReturnType() != void.class) {
				System.out.println("  = " + result);
			}
			return;
		}
		// Caught in run, so a misspelled name or wrong argument count prints failed and the script
		// continues.
		throw new NoSuchMethodException(name + " with " + args.length + " arguments");
	}

	private static String read(String path) throws Exception {
		return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
	}
}
