package unnamed;

/**
 * 回调线程。
 *
 * <p>在独立线程中调用 {@link LevelController#runSendFlow}。</p>
 */
final class CallbackThread extends Thread {

    /** 关卡控制器 */
    private final LevelController worker;

    /**
     * 创建回调线程。
     *
     * @param worker 关卡控制器
     */
    CallbackThread(LevelController worker) {
        // The controller is passed unchanged to runSendFlow.
        this.worker = worker;
    }

    /**
     * 线程主方法。
     *
     * <p>在本线程中执行发送流程。</p>
     */
    public final void run() {
        // The send flow runs on this thread, not the caller's.
        LevelController.runSendFlow(worker);
    }
}
