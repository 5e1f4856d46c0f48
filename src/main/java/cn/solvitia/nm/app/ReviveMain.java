package cn.solvitia.nm.app;

/**
 * Control of the keep-alive daemon. The daemon itself was a native process that restarts the app
 * when it is killed; it is not part of this build, so starting and stopping it do nothing.
 */
public class ReviveMain {
	public static void startDaemonProcess() {
	}

	public static void stopDaemonProcess() {
	}
}
