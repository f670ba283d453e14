package cn.lorvaria.daypaolatestraiders;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvaria.daypaolatestraiders.data.HuandData;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Starts the program as its host would, with the API stand-in server, and prints what the main page
 * shows. Not a test: the README's start command runs it (mvn test -Dtest=Start).
 */
public class Start extends AppHarness {

	@Test
	public void start() throws Exception {
		// Waits for the carousel to show and the feed to have items, so the printout is not empty.
		final MainPage page = Robolectric.buildActivity(MainPage.class).setup().get();
		waitFor(() -> page.findViewById(R.id.tuijian_pager).isShown()
				&& ((List<?>) ReflectionHelpers.getField(page, "huandList")).size() > 0);
		System.out.println("== " + page.getString(R.string.app_name) + " ==");
		print(page.getWindow().getDecorView());
		for (HuandData item : ReflectionHelpers.<List<HuandData>>getField(page, "huandList")) {
			System.out.println("carousel: " + item.getTitle());
		}
		// Prints the dialog title only if a dialog opened.
		if (ShadowAlertDialog.getLatestAlertDialog() != null) {
			System.out.println("dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		}
	}

	private static void print(View view) {
		// Hidden views are skipped along with their children.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(((TextView) view).getText());
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			print(((ViewGroup) view).getChildAt(i));
		}
	}
}
