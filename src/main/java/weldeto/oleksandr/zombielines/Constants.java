package weldeto.oleksandr.zombielines;

/**
 * Music and sound values are what the "MusicState" and "SoundState" preferences hold under key
 * "State".
 */
public class Constants {

    //----------------Music and Sound states------------------------------

    public static final int MUSIC_ON = 1001;
    public static final int MUSIC_OFF = 1002;

    public static final int SOUND_ON = 1003;
    public static final int SOUND_OFF = 1004;

}
