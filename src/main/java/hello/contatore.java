package hello;

import java.io.IOException;
import java.util.Timer;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;
import javax.microedition.lcdui.Item;
import javax.microedition.lcdui.ItemCommandListener;
import javax.microedition.lcdui.Spacer;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

/**
 * Stopwatch MIDlet showing h:m:s. The counters and vecchio are public so TimerTick can update them
 * directly. vecchio is the millisecond time from which the current second is measured.
 */
public class contatore extends MIDlet implements CommandListener, ItemCommandListener {
    private boolean midletPaused = false;
    private Timer timer = new Timer();
    /**
     * True while a Timer is scheduled. The start/stop command flips it.
     */
    private boolean running = false;
    public int secondi = 0;
    public int minuti = 0;
    public int ore = 0;
    public long vecchio = 0;
    private Command exitCommand;
    private Command okCommand;
    private Command startStopCommand;
    private Command resetCommand;
    private Command cancelCommand;
    private Form form;
    StringItem stringItem;
    private Spacer spacer;
    private ImageItem imageItem;
    private Image clockImage;
    /**
     * The contatore constructor.
     */
    public contatore() {
    }
    
    /**
     * Switches the display to the given displayable.
     * The <code>display</code> instance is taken from <code>getDisplay</code> method. This
     * method is used by all actions in the design for switching displayable.
     * @param alert the Alert which is temporarily set to the display; if <code>null</code>, then <code>nextDisplayable</code> is set immediately
     * @param nextDisplayable the Displayable to be set
     */
    public void switchDisplayable(Alert alert, Displayable nextDisplayable) {
        Display display = getDisplay();
        if (alert == null) {
            display.setCurrent(nextDisplayable);
        } else {
            display.setCurrent(alert, nextDisplayable);
        }
    }
    
    /**
     * Called by a system to indicated that a command has been invoked on a particular displayable.
     * @param command the Command that was invoked
     * @param displayable the Displayable where the command was invoked
     */
    public void commandAction(Command command, Displayable displayable) {
        // Only Exit is handled for the form. Item commands arrive through commandAction(Command,
        // Item).
        if (displayable == form) {
            if (command == exitCommand) {
                exitMIDlet();
            }
        }
    }
    
    /**
     * Returns an initiliazed instance of exitCommand component.
     * @return the initialized component instance
     */
    public Command getExitCommand() {
        if (exitCommand == null) {
            exitCommand = new Command("Exit", Command.EXIT, 0);
        }
        return exitCommand;
    }
    
    /**
     * Returns an initiliazed instance of form component.
     * @return the initialized component instance
     */
    public Form getForm() {
        if (form == null) {
            form = new Form("Cronometro", new Item[] { getStringItem(), getSpacer(), getImageItem() });
            form.addCommand(getExitCommand());
            form.setCommandListener(this);
        }
        return form;
    }
    
    /**
     * Returns an initiliazed instance of stringItem component.
     * @return the initialized component instance
     */
    public StringItem getStringItem() {
        if (stringItem == null) {
            stringItem = new StringItem("Time: ", "0:0:0");
            // These are item commands on the time label, routed to commandAction(Command, Item) by
            // the listener set below.
            stringItem.addCommand(getStartStopCommand());
            stringItem.addCommand(getResetCommand());
            stringItem.addCommand(getCancelCommand());
            stringItem.setItemCommandListener(this);
            
        }
        return stringItem;
    }
    
    /**
     * Returns an initiliazed instance of okCommand component.
     * @return the initialized component instance
     */
    public Command getOkCommand() {
        if (okCommand == null) {
            okCommand = new Command("Start/Stop", Command.OK, 0);
        }
        return okCommand;
    }
    
    /**
     * Called by a system to indicated that a command has been invoked on a particular item.
     * @param command the Command that was invoked
     * @param item the Item where the command was invoked
     */
    public synchronized void commandAction(Command command, Item item) {
        if (item == stringItem) {
            if (command == startStopCommand) {
                if(running == false) {
                    // Counting restarts from now, so any part of a second that had passed before
                    // the stop is not carried over.
                    vecchio = System.currentTimeMillis();
                    // A cancelled java.util.Timer cannot schedule again, so every start needs a
                    // fresh one.
                    timer = new Timer();
                    // The first tick comes after 50 ms and then every 50 ms. Seconds are counted
                    // from vecchio, not from the number of ticks, so the period only sets how late
                    // the label can be, at most about 50 ms.
                    timer.schedule( new TimerTick( this ), 50, 50);
                    running = true;
                }
                else   {timer.cancel();
                running = false;}
            }
            else if (command == resetCommand) {
                // Only TimerTick rewrites the label, so the cleared time shows on the next tick.
                // vecchio and the timer are left as they are.
                ore = 0;
                minuti = 0;
                secondi = 0;
            }
        }
    }
    
    /**
     * Returns an initiliazed instance of startStopCommand component.
     * @return the initialized component instance
     */
    public Command getStartStopCommand() {
        if (startStopCommand == null) {
            startStopCommand = new Command("Start/Stop", Command.ITEM, 0);
        }
        return startStopCommand;
    }
    
    /**
     * Returns an initiliazed instance of resetCommand component.
     * @return the initialized component instance
     */
    public Command getResetCommand() {
        if (resetCommand == null) {
            resetCommand = new Command("Reset", Command.ITEM, 0);
        }
        return resetCommand;
    }
    
    /**
     * Returns an initiliazed instance of spacer component.
     * @return the initialized component instance
     */
    public Spacer getSpacer() {
        if (spacer == null) {
            spacer = new Spacer(16, 15);
        }
        return spacer;
    }
    
    /**
     * Returns an initiliazed instance of imageItem component.
     * @return the initialized component instance
     */
    public ImageItem getImageItem() {
        if (imageItem == null) {
            imageItem = new ImageItem("Crono v1.0", getClockImage(), ImageItem.LAYOUT_DEFAULT, "<Missing Image>");
        }
        return imageItem;
    }
    
    /**
     * Returns an initiliazed instance of clockImage component.
     * @return the initialized component instance
     */
    public Image getClockImage() {
        if (clockImage == null) {
            try {
                // If loading fails, clockImage stays null, so the next call tries again. The
                // ImageItem is then built with a null image.
                clockImage = Image.createImage("/Clockok.png");
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return clockImage;
    }
    
    /**
     * Returns an initiliazed instance of cancelCommand component.
     * @return the initialized component instance
     */
    public Command getCancelCommand() {
        if (cancelCommand == null) {
            cancelCommand = new Command("Annulla..", Command.ITEM, 0);
        }
        return cancelCommand;
    }
    
    /**
     * Returns a display instance.
     * @return the display instance.
     */
    public Display getDisplay () {
        return Display.getDisplay(this);
    }
    
    /**
     * Exits MIDlet.
     */
    public void exitMIDlet() {
        // destroyApp is called here because the platform does not call it after notifyDestroyed.
        switchDisplayable (null, null);
        destroyApp(true);
        notifyDestroyed();
    }
    
    /**
     * Called when MIDlet is started.
     * Checks whether the MIDlet have been already started and starts or resumes the MIDlet.
     */
    public void startApp() {
        // The platform calls startApp both at launch and after pauseApp. The flag tells these
        // apart, so the form is only built and shown on the first start.
        if (midletPaused) {
            resumeMIDlet ();
        } else {
            startMIDlet ();
        }
        // Cleared after either path, so the next pause is detected again.
        midletPaused = false;
    }
    
    /**
     * Called when MIDlet is paused.
     */
    public void pauseApp() {
        midletPaused = true;
    }
    
    /**
     * Called to signal the MIDlet to terminate.
     * @param unconditional if true, then the MIDlet has to be unconditionally terminated and all resources has to be released.
     */
    public void destroyApp(boolean unconditional) {
        timer.cancel();
    }
    
    /**
     * Called after MIDlet is started.
     */
    public void startMIDlet() {
        switchDisplayable(null, getForm());
    }
    
    /**
     * Called after MIDlet has been paused.
     */
    public void resumeMIDlet() {
    }
    
    
    
}
