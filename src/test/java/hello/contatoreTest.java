/*
 * Checks the stopwatch MIDlet by starting it in MicroEmulator's headless host before each test,
 * pressing its commands and reading the time label. Because the host runs the MIDlet on its own
 * thread, results are awaited through aspetta, which polls a condition. The tick tests call
 * TimerTick directly after setting vecchio back, so the elapsed time is fixed and no waiting is
 * needed. All tests share the midlet field and its counters vecchio, secondi and minuti.
 */
package hello;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;

import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The jobs of the stopwatch, each run through the MIDlet as MicroEmulator's headless host starts it.
 */
public class contatoreTest {
    /**
     * Replaced before each test by the host's current MIDlet.
     */
    private contatore midlet;

    @Before
    public void avvia() throws Exception {
        // Set before the emulator starts, so AWT runs without a display.
        System.setProperty("java.awt.headless", "true");
        // Keeps the record store in memory and loads classes with the system class loader, so the
        // cast below matches the test's own contatore class.
        Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", "hello.contatore" });
        midlet = (contatore) MIDletBridge.getCurrentMIDlet();
        // The host calls startApp on its own thread.
        aspetta(new Callable<Boolean>() {
            public Boolean call() {
                return midlet.getDisplay().getCurrent() != null;
            }
        });
    }

    @Test
    public void launchShowsTheForm() {
        Form form = (Form) midlet.getDisplay().getCurrent();
        assertEquals("Cronometro", form.getTitle());
        assertEquals(3, form.size());
        StringItem tempo = (StringItem) form.get(0);
        assertEquals("Time: ", tempo.getLabel());
        // The label is written as hours:minutes:seconds without zero padding.
        assertEquals("0:0:0", tempo.getText());
        assertTrue(form.get(1) instanceof Spacer);
        ImageItem immagine = (ImageItem) form.get(2);
        assertEquals("Crono v1.0", immagine.getLabel());
        assertNotNull(immagine.getImage());
    }

    @Test
    public void startStopCountsStopsAndGoesOn() throws Exception {
        premi(midlet.getStartStopCommand());
        aspettaTesto("0:0:1");
        premi(midlet.getStartStopCommand());
        // The count staying at one second for 1.5 s shows the timer stopped, and the next start
        // resumes from one rather than zero.
        Thread.sleep(1500);
        assertEquals("0:0:1", midlet.getStringItem().getText());
        premi(midlet.getStartStopCommand());
        aspettaTesto("0:0:2");
    }

    @Test
    public void resetClearsTheTimeOnTheNextTick() throws Exception {
        premi(midlet.getStartStopCommand());
        aspettaTesto("0:0:1");
        // The zero appears only when the next tick rewrites the label, so it is awaited rather
        // than read at once.
        premi(midlet.getResetCommand());
        aspettaTesto("0:0:0");
    }

    @Test
    public void exitEndsTheMIDlet() throws Exception {
        premi(midlet.getStartStopCommand());
        // Exit is delivered through the display's command path on the form, not through premi.
        MIDletBridge.getMIDletAccess(midlet).getDisplayAccess().commandAction(midlet.getExitCommand(), midlet.getForm());
        aspetta(new Callable<Boolean>() {
            public Boolean call() {
                return MIDletBridge.getMIDletContext(midlet) == null;
            }
        });
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
        // A tick still scheduled after exit would count a second at once from here.
        midlet.vecchio = 0;
        Thread.sleep(200);
        assertEquals(0, midlet.secondi);
    }

    @Test
    public void resumeKeepsTheFormAndTheCount() throws Exception {
        Form form = midlet.getForm();
        premi(midlet.getStartStopCommand());
        MIDletAccess accesso = MIDletBridge.getMIDletAccess(midlet);
        // The checks below require a pause and restart to reuse the same form and keep the started
        // timer counting.
        accesso.pauseApp();
        accesso.startApp();
        assertSame(form, midlet.getForm());
        assertSame(form, midlet.getDisplay().getCurrent());
        aspettaTesto("0:0:1");
    }

    @Test
    public void aSecondCountsAfter1000msAndKeepsTheOvershoot() {
        long adesso = System.currentTimeMillis();
        // 900 ms is under one second, so no second is counted.
        midlet.vecchio = adesso - 900;
        new TimerTick(midlet).run();
        assertEquals(0, midlet.secondi);
        // 1300 ms counts one second and moves vecchio ahead by only 1000 ms, so about 300 ms
        // already counts toward the next second, which the bound below checks.
        midlet.vecchio = adesso - 1300;
        new TimerTick(midlet).run();
        assertEquals(1, midlet.secondi);
        long dopo = System.currentTimeMillis() - midlet.vecchio;
        assertTrue("elapsed after the carry: " + dopo, dopo >= 300 && dopo < 800);
    }

    @Test
    public void secondsCarryIntoMinutesAndMinutesIntoHours() {
        // With 2:59, one tick carries: 59 seconds wrap to 0 and the time becomes 0:3:0.
        midlet.minuti = 2;
        midlet.secondi = 59;
        midlet.vecchio = System.currentTimeMillis() - 1000;
        new TimerTick(midlet).run();
        assertEquals("0:3:0", midlet.getStringItem().getText());
        // At 59:59, seconds and minutes both carry, giving 1:0:0.
        midlet.minuti = 59;
        midlet.secondi = 59;
        midlet.vecchio = System.currentTimeMillis() - 1000;
        new TimerTick(midlet).run();
        assertEquals("1:0:0", midlet.getStringItem().getText());
    }

    /** Delivers an item command on the time label, as a phone does. */
    private void premi(Command comando) {
        midlet.commandAction(comando, midlet.getStringItem());
    }

    private void aspettaTesto(final String testo) throws Exception {
        aspetta(new Callable<Boolean>() {
            public Boolean call() {
                return testo.equals(midlet.getStringItem().getText());
            }
        });
    }

    /**
     * Checks the condition every 20 ms for up to 10 s, then checks it once more, so a timeout
     * fails the test.
     */
    private static void aspetta(Callable<Boolean> condizione) throws Exception {
        long fine = System.currentTimeMillis() + 10000;
        while (!condizione.call() && System.currentTimeMillis() < fine) {
            Thread.sleep(20);
        }
        assertTrue("not reached within 10 s", condizione.call());
    }
}
