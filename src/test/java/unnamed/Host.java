package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs a test in the headless emulator. The game's resources load only in classes that the
 * MIDlet's class loader loaded, so each test method begins with {@code if (Host.outside(this))
 * return;}: in the copy that JUnit loaded, this runs the same method again in the MIDlet loader's
 * copy of the test class, where it returns false and the body runs.
 */
final class Host {

    /** Set in the MIDlet loader's copy of this class: the running game. */
    static MIDlet midlet;

    static boolean outside(Object test) throws Throwable {
        // This copy was loaded by the MIDlet's class loader, so the body runs here.
        if (midlet != null && test.getClass().getClassLoader() == midlet.getClass().getClassLoader()) {
            return false;
        }
        ClassLoader loader = boot();
        // Stack frame 1 is the calling test method; its name selects the same method in the copy.
        String name = new Throwable().getStackTrace()[1].getMethodName();
        Class copy = loader.loadClass(test.getClass().getName());
        Method method = copy.getMethod(name, new Class[0]);
        method.setAccessible(true);
        try {
            // A fresh instance of the copied class, whose Host is the copy that has midlet set.
            method.invoke(copy.newInstance(), new Object[0]);
        } catch (InvocationTargetException e) {
            // The cause is unwrapped, so JUnit reports the assertion failure itself.
            throw e.getCause();
        }
        // true tells the JUnit copy to skip its own body.
        return true;
    }

    /** The hint screen's items, which it keeps private. */
    static MenuItem[] items(OptionMenuCanvas menu) throws Exception {
        // items is private, so it is read through reflection.
        Field items = OptionMenuCanvas.class.getDeclaredField("items");
        items.setAccessible(true);
        return (MenuItem[]) items.get(menu);
    }

    /** Starts the game once in this JVM at 240x320 and waits until it shows its first screen. */
    private static synchronized ClassLoader boot() throws Exception {
        // synchronized and null-checked, so the emulator starts only once per JVM.
        if (midlet == null) {
            Headless.main(new String[] {"--resizableDevice", "240", "320", "unnamed.GameMIDlet"});
            midlet = MIDletBridge.getCurrentMIDlet();
            // Waits up to 5 s for startApp to show the first screen.
            for (int i = 0; i < 100 && Display.getDisplay(midlet).getCurrent() == null; i++) {
                Thread.sleep(50);
            }
            ClassLoader loader = midlet.getClass().getClassLoader();
            // The MIDlet loader's copy of Host gets midlet too, so outside returns false there.
            Field copy = loader.loadClass(Host.class.getName()).getDeclaredField("midlet");
            copy.setAccessible(true);
            copy.set(null, midlet);
        }
        return midlet.getClass().getClassLoader();
    }
}
