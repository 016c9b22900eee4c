// Stand-in for SandriosCamera's CameraOutputModel (renamed RenvotroCamera here): that library is
// not served here. What the capture hands back: the file it wrote.
package com.renvotro.renvotroCamera.internal.manager;

public class CameraOutputModel {

    private final String path;

    public CameraOutputModel(String path) {
        this.path = path;
    }

    /** Absolute path of the picture file. */
    public String getPath() {
        return path;
    }
}
