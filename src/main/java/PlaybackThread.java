/**
 * Runs a loading job on its own thread, chosen by mode. Mode 2 first does one-time startup (engine
 * init, GameTimer.loadSettings, packs /gt, /c and /f, tables, graphics, scene) and then loads
 * asset set 1, while mode 0 loads set 5. Modes 3, 6 and 8 load the game assets and reset World;
 * mode 6 also restores the save and mode 8 switches World to mode 3. Unless level is -2, the level
 * is applied, setting 14 is raised to a new maximum and progress is recorded. Every mode then
 * finishes loading, sets HG.loaded and progress 100, and waits 200 ms. Any throwable sets status
 * to -1.
 */
final class PlaybackThread extends Thread {
    protected int mode;
    protected int level;
    protected int status;
    protected int progress = 0;

    protected PlaybackThread(int mode, int level, int status) {
        this.mode = mode;
        this.level = level;
        this.status = status;
    }

    public final void run() {
        try {
            switch (this.mode) {
            case 2:
                HG.initialize();
                Engine.init();
                GameTimer.loadSettings();
                Engine.loadPack("/gt");
                Engine.loadPack("/c");
                Engine.loadPack("/f");
                Engine.initTables();
                Engine.initGraphics();
                Scene.init();
                break;
            }
            switch (this.mode) {
            case 0:
                Engine.reset();
                Engine.loadAssets(5, true);
                break;
            case 2:
                Engine.reset();
                Engine.loadAssets(1, true);
                break;
            case 3:
            case 6:
            case 8:
                Engine.reset();
                Engine.loadAssets(3082, true);
                Engine.setScreen(0, true);
                World.reset();
                if (this.mode == 6) {
                    SaveGame.load();
                    if (Engine.isFlagSet(2)) {
                        World.setMode(2);
                    }
                }
                if (this.mode == 8) {
                    World.setMode(3);
                }
                if (this.level != -2) {
                    World.level = this.level;
                    if (this.level > HG.getSetting(14)) {
                        HG.setSetting(14, World.level);
                        HG.saveSettings();
                    }
                    Progress.record();
                }
                HG.changeState(25);
                break;
            default:
                break;
            }
            Engine.finishLoading(true);
            Scene.prepare();
            Engine.start();
            HG.loaded = true;
            this.progress = 100;
            HG.delay(200L);
            switch (this.mode) {
            case 3:
            case 6:
            case 8:
                HG.setPhase(1);
                World.begin();
                break;
            default:
                break;
            }
            System.gc();
        } catch (Throwable t) {
            this.status = -1;
        }
    }
}
