package me.dm7.barcodescanner.zbar;

/**
 * Stand-in for the zbar scanner library's scan result (its native libraries cannot load here).
 */
public class Result {

    private final String contents;

    public Result(String contents) {
        this.contents = contents;
    }

    public String getContents() {
        return contents;
    }
}
