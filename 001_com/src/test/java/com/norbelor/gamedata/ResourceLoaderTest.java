package com.norbelor.gamedata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.norbelor.core.network.RtLoaderConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResourceLoaderTest {

    /** The boot data the index names is copied and unpacked into the game's folder, the patch archive too. */
    @Test
    public void fetchUnpacksEveryPartTheIndexNames() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RtLoaderConfig.init(app);
        File base = new File(app.getFilesDir(), "games");
        final String[] error = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        ResourceLoader.fetch("gameboot/gplay_index.json", "3.10", base.getPath(), "com.doorwaygames.beatthebanker2", "32400",
                app.getResources(), new ParseCallback() {
                    public void onStart() {
                    }

                    public void onSuccess() {
                        done.countDown();
                    }

                    public void onError(String message) {
                        error[0] = message;
                        done.countDown();
                    }

                    public void onProgress(String message) {
                    }
                });
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertEquals(null, error[0]);
        File game = new File(base, "32400/games/com.doorwaygames.beatthebanker2");
        assertTrue(new String(Files.readAllBytes(new File(game, "resource/src/main.lua").toPath())).contains("boot"));
        assertTrue(new File(game, "extend/game_extend.jar").length() > 0);
        assertTrue(new File(game, "lib/libgame.so").length() > 0);
        assertTrue(new String(Files.readAllBytes(new File(game, "lib/patch/libgame-patch-3.10.p").toPath())).contains("patch"));
        for (String name : new String[]{"gplay_game_config.json", "gplay_resource_config.json", "gplay_local_scenes_record.json", "1007.version"}) {
            assertTrue(name, new File(game, name).exists());
        }
    }
}
