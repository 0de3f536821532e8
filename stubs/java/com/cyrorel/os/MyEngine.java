// Stand-in for the billing SDK's engine holder (a service that is not rebuilt here): it keeps the context.
package com.cyrorel.os;

import android.content.Context;

public class MyEngine {
    private static final MyEngine ENGINE = new MyEngine();
    private Context context;

    public static MyEngine getEngine() {
        return ENGINE;
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
