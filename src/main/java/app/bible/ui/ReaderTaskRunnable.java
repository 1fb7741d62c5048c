/*
 * Runnable that applies one fixed action to a Reader's text-properties panel, chosen by the mode
 * given at construction.
 */
package app.bible.ui;

import android.view.View;

import com.zenbedor.castellino.bible_kjv.Reader;

public final class ReaderTaskRunnable implements Runnable{
    public final Reader reader;
    public final int mode;

   public ReaderTaskRunnable(Reader reader,int mode){
       this.mode=mode;
       this.reader=reader;
   }

   @Override
    public void run(){
       // Mode 0 hides the text panel; any other mode toggles it.
       switch(mode){
           // GONE also removes the panel from layout, so it takes up no space.
           case 0: reader.textPropertiesPanel.setVisibility(View.GONE); break;
           default: reader.toggleTextPanel();
       }
   }
}
