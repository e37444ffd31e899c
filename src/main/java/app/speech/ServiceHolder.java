/*
 * Bundles the asset manager, context and Badini engine handed to the speech synthesizer. It also
 * carries a loadFailed flag and a model slot, which start as false and null and are not set here.
 */
package app.speech;

import android.content.Context;
import android.content.res.AssetManager;

import app.arabic.TtsModel;
import app.text.TtsEngine;

public final class ServiceHolder {
    public final Context context;
    public final TtsEngine engine;
    public final AssetManager assets;
    public boolean loadFailed;
    public TtsModel model;

    public ServiceHolder(AssetManager assetManager, TtsEngine engine, Context context) {
        this.assets = assetManager;
        this.engine = engine;
        this.context = context;
    }
}
