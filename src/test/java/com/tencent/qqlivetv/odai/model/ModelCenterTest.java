/*
 * Checks that ModelCenter installs a scene's script file per version under odai-models in the
 * app's files directory, keeps only the latest version, and persists it so that a new ModelCenter
 * restores it. A pack starts at version -1 with no script path. update moves the given file in,
 * clear removes it along with its stored record, and a failed move leaves the installed version
 * untouched. Stored text that is not JSON yields no packs.
 */
package com.tencent.qqlivetv.odai.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.qqlivetv.odai.api.IModelPack;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ModelCenterTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
    }

    /**
     * Writes the text into a fresh temp file in the cache directory; this is the file handed to
     * update.
     */
    private File script(String text) throws Exception {
        File file = File.createTempFile("script", ".bin", mContext.getCacheDir());
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    @Test
    public void updateInstallsScriptAndRestartRestoresIt() throws Exception {
        ModelCenter center = new ModelCenter(mContext);
        IModelPack pack = center.getScene("rec");
        assertEquals(-1, pack.getVersion());
        assertNull(pack.getScriptPath());

        File first = script("v2");
        // update moves the file to odai-models/rec/2/script.dcjsybs, so the temp file no longer
        // exists.
        assertTrue(pack.update(2, first, null));
        File v2 = new File(mContext.getFilesDir(), "odai-models/rec/2/script.dcjsybs");
        assertEquals(v2.getAbsolutePath(), pack.getScriptPath());
        assertFalse(first.exists());

        // Installing version 5 deletes the version 2 directory, and the scene still counts as one
        // model.
        assertTrue(pack.update(5, script("v5"), null));
        File v5 = new File(mContext.getFilesDir(), "odai-models/rec/5/script.dcjsybs");
        assertEquals("v5", new String(Files.readAllBytes(v5.toPath()), StandardCharsets.UTF_8));
        assertFalse(v2.getParentFile().exists());
        assertEquals(1, center.getAllModels().size());

        // A new ModelCenter over the same context reads back version 5 and its path.
        IModelPack restored = new ModelCenter(mContext).getScene("rec");
        assertEquals(5, restored.getVersion());
        assertEquals(v5.getAbsolutePath(), restored.getScriptPath());

        // clear resets the pack and deletes both the version directory and the stored record, so a
        // new center finds no script.
        pack.clear();
        assertEquals(-1, pack.getVersion());
        assertNull(pack.getScriptPath());
        assertFalse(v5.getParentFile().exists());
        assertNull(new ModelCenter(mContext).getScene("rec").getScriptPath());
    }

    @Test
    public void failedMoveKeepsPreviousVersion() throws Exception {
        IModelPack pack = new ModelCenter(mContext).getScene("tab");
        assertTrue(pack.update(1, script("v1"), null));
        String installed = pack.getScriptPath();

        // A source file that does not exist makes update return false, and version 1 and its file
        // are kept.
        assertFalse(pack.update(2, new File(mContext.getCacheDir(), "missing.bin"), null));
        assertEquals(1, pack.getVersion());
        assertEquals(installed, pack.getScriptPath());
        assertTrue(new File(installed).exists());
    }

    @Test
    public void storedTextThatIsNotJsonLeavesNoPacks() {
        // Stores text that is not JSON as the raw model versions; a ModelCenter built afterwards
        // parses nothing and has no packs.
        OnDeviceAI.getInstance().saveModelVersionsRaw("not json");
        assertTrue(new ModelCenter(mContext).getAllModels().isEmpty());
    }
}
