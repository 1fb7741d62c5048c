package app.bible.ui;

import android.speech.tts.TextToSpeech;

import com.zenbedor.castellino.bible_kjv.Reader;

import java.util.Locale;

/** Sets up Reader's TextToSpeech engine for reading aloud once it is ready. */
public final class ReaderTtsInitListener implements TextToSpeech.OnInitListener{
    public final Reader reader;
   public ReaderTtsInitListener(Reader reader){this.reader=reader;}

    @Override
    public void onInit(int status) {
        // Auto-play waits for this engine; only a ready English engine goes on reading.
        boolean resume = reader.autoPlayPending;
        reader.autoPlayPending = false;
        if(status == TextToSpeech.SUCCESS){
            try {
                // The voice is applied before the result is checked. Missing or unsupported
                // English data marks TTS as not ready.
                int result = reader.textToSpeech.setLanguage(Locale.ENGLISH);
                reader.updateVoice();
                if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                    reader.speakItemVisible = false;

                } else {
                    reader.speakItemVisible = true;
                    if (resume) reader.startPlayback();
                } reader.invalidateOptionsMenu();
            } catch (Exception ignored) { }
        }else{ reader.speakItemVisible = false;
            reader.invalidateOptionsMenu();
        }
    }
}
