package hello;

import java.util.TimerTask;

final class TimerTick extends TimerTask {
    private final contatore owner;
    TimerTick(contatore contatore) {
        owner = contatore;
    }
    public final void run() {
        // The counters are written under the owner's lock, as a Reset or Start is, so neither
        // undoes the other.
        synchronized (owner) {
            long adesso = System.currentTimeMillis();
            // Once a full second has passed, the start moves back by the overshoot so lateness doesn't
            // build up: 1030 ms elapsed gives diff 30, so the next second lands 970 ms later.
            if(adesso-owner.vecchio>=1000) {
                long diff = adesso-owner.vecchio - 1000; // tempo trascorso dopo 1 secondo dallo start
                owner.secondi=owner.secondi+1;
                owner.vecchio = System.currentTimeMillis() - diff; // nuovo start va indietro di 'diff'millisecondi
            }
            // The carry comes before the reset. At secondi 60 a minute is added and then secondi
            // returns to 0.
            owner.minuti = owner.minuti + owner.secondi/60;
            if (owner.secondi==60) owner.secondi=0;
            owner.ore = owner.ore+owner.minuti/60;
            if (owner.minuti==60) owner.minuti=0;
        }
        owner.stringItem.setText(Integer.toString(owner.ore)+":"+Integer.toString(owner.minuti)+":"+Integer.toString(owner.secondi));
    }
}
