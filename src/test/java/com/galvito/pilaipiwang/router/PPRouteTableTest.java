/*
 * Checks that PPRouteTable lets ARouter resolve routes without a dex scan. Every table row whose
 * class loads must resolve to that class, every path the sources pass to .build( must resolve, and
 * an unknown path must throw NoRouteFoundException. Each test first calls start, which installs
 * the table and then initialises ARouter.
 */
package com.galvito.pilaipiwang.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.robolectric.RuntimeEnvironment;

import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.exception.NoRouteFoundException;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.service.AutowiredService;
import com.alibaba.android.arouter.launcher.ARouter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The routes the code navigates to resolve on a host without dex files. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PPRouteTableTest {


    /**
     * Each test runs this first; the table is installed before ARouter.init, the order every test
     * keeps.
     */
    private static void start() {
        PPRouteTable.install();
        ARouter.init(RuntimeEnvironment.getApplication());
    }

    @Test
    public void everyPresentTargetResolvesAndArouterServicesAreFound() {
        start();
        // ARouter's own services (found by the dex scan on a device) answer here too
        assertNotNull(ARouter.getInstance().navigation(AutowiredService.class));
        // Each row is a path followed by a class name; the activity and provider tables are
        // checked in the same way.
        for (String[][] table : new String[][][]{PPRouteTable.ACTIVITIES, PPRouteTable.PROVIDERS}) {
            for (String[] route : table) {
                Class<?> target = PPRouteTable.load(route[1]);
                Postcard postcard = ARouter.getInstance().build(route[0]);
                // A null from load means the class is not present, so the row is skipped before
                // completion would be attempted.
                if (target == null) {
                    continue; // not in this build yet (build-excludes.txt)
                }
                // completion fills the postcard's destination from the route map, or throws
                // NoRouteFoundException for an unknown path; the assertion message is the path.
                LogisticsCenter.completion(postcard);
                assertEquals(route[0], target, postcard.getDestination());
            }
        }
    }

    /** Paths the code navigates to that no screen or service in the tree can take (README). */
    private static final List<String> UNSERVED = Arrays.asList(
            "/oldBiz/ppIntentUtil"); // IPPIntentUtilService has no implementation

    /** Every path the sources build a route with (a literal or a named constant), but Flutter pages (PRouter's). */
    @Test
    public void everyPathTheCodeNavigatesToResolves() throws IOException {
        start();
        Map<String, String> constants = new HashMap<>();
        List<String> built = new ArrayList<>();
        // Matches a Kotlin const val whose value is a quoted literal, a dotted reference such as
        // Other.NAME, or a bare name.
        Pattern constant = Pattern.compile("const val (\\w+)\\s*=\\s*(\"[^\"]*\"|[\\w.]+)");
        // Matches a .build( argument that is either a quoted path beginning with "/" or a
        // Class.CONSTANT reference.
        Pattern build = Pattern.compile("\\.build\\((\"/[^\"]*\"|[A-Z]\\w*\\.[A-Z_0-9]+)\\)");
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().matches(".*\\.(java|kt)"))::iterator) {
                String text = new String(Files.readAllBytes(file), "UTF-8");
                // Cuts the file name at its first dot and keeps the dot: "RouterPath.kt" becomes
                // "RouterPath.", so keys read "RouterPath.NAME", the same form as a build
                // argument.
                String owner = file.getFileName().toString().replaceAll("\\..*", ".");
                for (Matcher m = constant.matcher(text); m.find(); ) {
                    String value = m.group(2);
                    // Literals and dotted references are stored as they are; a bare name is
                    // prefixed with its own file's owner so that it can be looked up again.
                    constants.put(owner + m.group(1), value.startsWith("\"") || value.contains(".") ? value : owner + value);
                }
                for (Matcher m = build.matcher(text); m.find(); ) {
                    built.add(m.group(1));
                }
            }
        }
        TreeSet<String> missing = new TreeSet<>();
        for (String ref : built) {
            String path = ref;
            // Follows up to three hops until a quoted literal is reached, for example
            // "RouterPath.A" to "RouterPath.B" to "\"/goods/x\"". An unknown key gives "", which
            // stays "" on later hops.
            for (int i = 0; i < 3 && !path.startsWith("\""); i++) {
                path = constants.getOrDefault(path, "");
            }
            path = path.replace("\"", "");
            // Unresolved references, Flutter pages and the listed unserved paths are not checked.
            if (path.isEmpty() || path.startsWith("/flutter") || UNSERVED.contains(path)) {
                continue;
            }
            try {
                LogisticsCenter.completion(ARouter.getInstance().build(path));
            } catch (NoRouteFoundException e) {
                missing.add(path);
            }
        }
        // Requiring more than 100 references keeps the test from passing with an empty missing set
        // if the patterns stop matching.
        assertTrue("sources build routes: " + built.size(), built.size() > 100);
        // The sorted set's text is compared, so a failure lists every path that is missing.
        assertEquals("routes the code navigates to without a target", "[]", missing.toString());
    }

    @Test
    public void unknownPathIsNotFound() {
        start();
        try {
            LogisticsCenter.completion(ARouter.getInstance().build("/goods/no_such_page"));
            fail();
        } catch (NoRouteFoundException expected) {
        }
    }
}
