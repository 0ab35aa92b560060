package unnamed;

import javax.microedition.enhance.MIDPHelper;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;

/**
 * The music: a MIDI tune played in a loop through the JDK's synthesizer, as loud as the volume
 * setting (0 to 5); silent, without failing, where the machine has no audio device.
 */
public final class Sound {

    // The music is on, heard or not
    public boolean playing;
    private Synthesizer synthesizer;
    private Sequencer sequencer;

    /**
     * Only the first call after a release opens the devices; every call ends by setting the
     * volume.
     */
    public void play(int volume) {
        // After a failed open, playing stays true and nothing is retried until release().
        if (!this.playing) {
            this.playing = true;
            try {
                this.synthesizer = MidiSystem.getSynthesizer();
                this.synthesizer.open();
                // With false the sequencer is not tied to the default device, so it is wired by
                // hand to the synthesizer opened above.
                this.sequencer = MidiSystem.getSequencer(false);
                this.sequencer.open();
                this.sequencer.getTransmitter().setReceiver(this.synthesizer.getReceiver());
                this.sequencer.setSequence(MIDPHelper.d(getClass(), "/music/0.mid"));
                this.sequencer.setLoopCount(Sequencer.LOOP_CONTINUOUSLY);
                this.sequencer.start();
            } catch (Exception e) {
                // no audio device: the music stays silent
                close();
            }
        }
        setVolume(volume);
    }

    public void setVolume(int volume) {
        if (this.synthesizer != null) {
            for (MidiChannel channel : this.synthesizer.getChannels()) {
                // Controller 7 is MIDI channel volume, 0 to 127, and the division rounds down:
                // volume 5 gives 127 and 3 gives 76.
                channel.controlChange(7, volume * 127 / 5);
            }
        }
    }

    public void release() {
        this.playing = false;
        close();
    }

    /**
     * Nulling both fields makes setVolume do nothing until the next successful open.
     */
    private void close() {
        if (this.sequencer != null) {
            this.sequencer.close();
        }
        if (this.synthesizer != null) {
            this.synthesizer.close();
        }
        this.sequencer = null;
        this.synthesizer = null;
    }
}
