/*
 * Keeps one shared ModelPack for each scene id. At construction it restores them from a JSON
 * object of id-to-version pairs read through OnDeviceAI, and saveModelVersions writes the current
 * versions back there. Packs for unknown ids are created on demand by getScene. Every read and
 * write of the map goes through a lock on the map itself. Each pack asks this class for its
 * install folder, so files live under the app files directory as odai-models/id/version.
 */
package com.tencent.qqlivetv.odai.model;

import android.content.Context;
import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.odai.api.IModelCenter;
import com.tencent.qqlivetv.odai.api.IModelPack;
import com.tencent.qqlivetv.odai.api.OnDeviceAI;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模型中心，允许所有模块共享模型
 */
public class ModelCenter implements IModelCenter {
    private static final String TAG = "ModelCenter";

    private static final String MODEL_CENTER_ROOT = "odai-models";

    private final Context mContext;
    /**
     * Keyed by scene id; the map also serves as the lock for all access to the packs.
     */
    private final HashMap<String, ModelPack> mModelPacks;

    public ModelCenter(Context context) {
        mContext = context;
        mModelPacks = new HashMap<>();

        synchronized (mModelPacks) {
            // Only ids with a stored entry get packs here; any other id gets one later through
            // getScene.
            loadModels(mModelPacks);
        }
    }

    @Override
    public IModelPack getScene(String id) {
        synchronized (mModelPacks) {
            ModelPack pack = mModelPacks.get(id);
            if (pack != null) {
                return pack;
            } else {
                // An unknown id gets an empty pack with version -1, so it has no script path until
                // an update succeeds. It is stored so that later calls for the same id share it.
                pack = new ModelPack(id, this, -1);
                mModelPacks.put(id, pack);
                return pack;
            }
        }
    }

    @Override
    public Set<IModelPack> getAllModels() {
        synchronized (mModelPacks) {
            // Returns a new set, so callers can iterate without holding the lock while packs are
            // added.
            return new HashSet<>(mModelPacks.values());
        }
    }

    @Override
    public File getModelRoot(String id, long version) {
        // Example: id "a" with version 3 gives filesDir/odai-models/a/3; version -1 gives
        // filesDir/odai-models/a/-1.
        return new File(mContext.getFilesDir(), MODEL_CENTER_ROOT + File.separatorChar + id + File.separatorChar + version);
    }

    public void saveModelVersions() {
        synchronized (mModelPacks) {
            if (mModelPacks.isEmpty()) {
                // With no packs at all, null is stored instead of an empty JSON object.
                OnDeviceAI.getInstance().saveModelVersionsRaw(null);
                return;
            }
            JSONObject json = new JSONObject();
            try {
                for (Map.Entry<String, ModelPack> entry : mModelPacks.entrySet()) {
                    long version = entry.getValue().getVersion();
                    // Packs with version 0 or below hold no installed files and are left out, so
                    // an empty-but-requested scene is not persisted.
                    if (version <= 0) continue;
                    json.put(entry.getKey(), version);
                }
            } catch (JSONException e) {
                TVCommonLog.e(TAG, "failed to save model versions", e);
                return;
            }
            OnDeviceAI.getInstance().saveModelVersionsRaw(json.toString());
        }
    }

    private void loadModels(HashMap<String, ModelPack> packs) {
        String jsonText = OnDeviceAI.getInstance().getModelVersionsRaw();
        // Missing or empty stored text leaves the map empty.
        if (TextUtils.isEmpty(jsonText)) return;
        try {
            JSONObject json = new JSONObject(jsonText);
            Iterator<String> iter = json.keys();
            while (iter.hasNext()) {
                String id = iter.next();
                if (TextUtils.isEmpty(id)) continue;
                // optLong yields 0 when the value is not a number, and a pack with version 0 gets
                // no script path.
                long version = json.optLong(id);
                ModelPack pack = new ModelPack(id, this, version);
                packs.put(id, pack);
            }
        } catch (JSONException e) {
            // A parse failure keeps any packs already added before the bad entry.
            TVCommonLog.e(TAG, "loadModels: failed to parse json", e);
        }
    }
}
