// Stand-in for the FMOD audio engine's Java side (part of the game engine, not rebuilt here).
package org.fmod;

import android.content.Context;

public class FMOD {
    private static Context context;

    public static void init(Context value) {
        context = value;
    }
}
