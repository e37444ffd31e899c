/*
 * Reads a named phonemizer text file from the app assets, with kind choosing the folder: 0 reads
 * from ar/ and any other value from en/phonemizer/. For example, kind 1 with the name dict.txt
 * reads en/phonemizer/dict.txt as UTF-8 text.
 */
package app.speech;

import android.content.res.AssetManager;

import kotlin.jvm.internal.Intrinsics;

public final class PhonemizerAssets {
    public final AssetManager assets;
    public final int kind;

    public PhonemizerAssets(AssetManager assetManager, int kind) {
        this.kind = kind;
        this.assets = assetManager;
    }

    public final String readPhonemizerAsset(String name) {
        switch (kind) {
            case 0: 
                Intrinsics.checkNotNullParameter(name, "name");
                return VoiceRepository.readAssetText(assets, "ar/".concat(name));
            default: 
                Intrinsics.checkNotNullParameter(name, "name");
                return VoiceRepository.readAssetText(assets, "en/phonemizer/".concat(name));
        }
    }
}
