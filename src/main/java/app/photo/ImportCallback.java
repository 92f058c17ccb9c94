/*
 * Receives import progress as percentages, then the final list of results.
 */
package app.photo;

import java.util.ArrayList;

public interface ImportCallback {
    void onComplete(ArrayList paths);

    void onProgress(int percent);
}
