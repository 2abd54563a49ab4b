/*
 * Reads the manifest once before the test to find the Application class and the HOME activity. The
 * single test then builds that activity, follows any activity it at once hands over to, and lays
 * the window out at a fixed phone size. Finally it writes the window as a PNG and prints every
 * visible text. The static mainActivity is the state the two steps share, so start depends on the
 * manifest scan having succeeded first.
 */
package com.ralrefen.openlauncher;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * The start, not a test: Robolectric creates the Application that the manifest names and launches
 * the activity of its MAIN intent filter (following it where it hands on at once), then the window
 * is saved as target/start.png and the texts on screen are printed. Run it with
 * {@code mvn -q test -Dtest=LauncherStart -Dsurefire.failIfNoSpecifiedTests=false}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherStart {
    /**
     * Android's XML namespace: attributes such as android:name are looked up in it, which works
     * only because the parser is made namespace-aware.
     */
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private static String mainActivity;

    @BeforeClass
    public static void findWhatTheManifestNames() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness, getAttributeNS(ANDROID, ...) would find none of the
        // android: attributes.
        factory.setNamespaceAware(true);
        Element manifest = factory.newDocumentBuilder()
                .parse(new File("src/main/AndroidManifest.xml")).getDocumentElement();
        // Only the first application element is read; its class must load, or the class setup
        // fails before the test runs.
        Element application = (Element) manifest.getElementsByTagName("application").item(0);
        requireClass("the Application", application.getAttributeNS(ANDROID, "name"));
        NodeList actions = manifest.getElementsByTagName("action");
        // Every action element is checked. Each MAIN action inside a filter with the HOME category
        // overwrites mainActivity, so with several matches the last one in document order wins.
        for (int i = 0; i < actions.getLength(); i++) {
            Element action = (Element) actions.item(i);
            // The code relies on the manifest's nesting: an action's parent is its intent-filter,
            // and the filter's parent is its activity.
            Element filter = (Element) action.getParentNode();
            // The launcher's main activity: MAIN with the HOME category (the settings entry is MAIN too).
            if ("android.intent.action.MAIN".equals(action.getAttributeNS(ANDROID, "name"))
                    && hasCategory(filter, "android.intent.category.HOME")) {
                Element activity = (Element) filter.getParentNode();
                mainActivity = activity.getAttributeNS(ANDROID, "name");
            }
        }
        // This is also reached when MAIN activities exist but none has the HOME category.
        if (mainActivity == null) throw new IllegalStateException("The manifest names no MAIN activity");
        requireClass("the main activity", mainActivity);
    }

    private static boolean hasCategory(Element filter, String category) {
        // getElementsByTagName searches the whole filter subtree, not only its direct children;
        // the first category whose android:name matches ends the search.
        NodeList categories = filter.getElementsByTagName("category");
        for (int i = 0; i < categories.getLength(); i++) {
            if (category.equals(((Element) categories.item(i)).getAttributeNS(ANDROID, "name"))) return true;
        }
        return false;
    }

    /**
     * Class.forName only checks that the name loads from the test classpath.
     * ClassNotFoundException becomes an IllegalStateException that says which role the class was
     * meant to fill.
     */
    private static void requireClass(String what, String name) {
        try {
            Class.forName(name);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("Cannot start: " + what + " " + name
                    + " is not in the build yet (see the excludes in pom.xml)");
        }
    }

    @Test
    @SuppressWarnings("unchecked")
    public void start() throws Exception {
        // setup runs create, start, postCreate, resume and visible. Afterwards the activity is on
        // screen, or already finishing if it handed on from its own start.
        Activity activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(mainActivity)).setup().get();
        // An activity that hands on at once (Home on the first run opens the onboarding) is followed.
        Intent next;
        // The loop goes on while the current activity has finished itself and started another. The
        // started intent is passed on, so its extras reach the next activity. It stops at the
        // first activity that stays, or at a finishing one that started nothing.
        while (activity.isFinishing() && (next = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
        }
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // lets opening animations end
        View root = activity.getWindow().getDecorView();
        // Measuring and laying out the decor view at exactly 1080×2340 fixes the picture's size
        // whatever screen Robolectric was configured with. The bitmap has the same size, so
        // nothing is cropped or left blank.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2340, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 2340);
        Bitmap bitmap = Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start.png");
        // PNG is lossless, so the quality argument 100 is ignored. Try-with-resources closes the
        // file even when compress throws.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Started " + mainActivity + "; showing " + activity.getClass().getName()
                + "; window saved to " + png.getAbsolutePath());
        printTexts(root);
    }

    /**
     * Walks the view tree depth first, in child order, and prints each TextView with non-empty
     * text. A view that is not VISIBLE is skipped together with all its children, since none of
     * them can be on screen.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
