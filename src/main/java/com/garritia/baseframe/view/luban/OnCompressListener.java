package com.garritia.baseframe.view.luban;

import java.io.File;

/**
 * Callbacks for one compression task; each method states when it fires.
 */
public interface OnCompressListener {
    /**
     * Fired before compression task begins.
     */
    void onStart();

    /**
     * Fired if compression task is successfully completed.
     */
    void onSuccess(File file);

    /**
     * Fired in case of any error encountered during compression process.
     */
    void onError(Throwable e);
}
