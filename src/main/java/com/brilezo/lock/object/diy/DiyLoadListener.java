/*
 * Task-pool callback that, when run, calls the scene's onBaseLoaded and prints any exception from
 * it instead of letting it reach the runner.
 */
package com.brilezo.lock.object.diy;

import com.brilezo.lock.task.Pair;
import com.brilezo.lock.task.RunnerCallback;

final class DiyLoadListener implements RunnerCallback {

    final DiySceneObject scene;

    DiyLoadListener(final DiySceneObject scene) {
        this.scene = scene;
    }

    @Override
    public final void execute(Pair pair) {
        try {
            this.scene.onBaseLoaded();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
