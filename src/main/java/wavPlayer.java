/*
 * Loads a WAV resource into a media Player at construction and starts or stops it. The playable
 * flag becomes false on a load or start failure and after stop, so a stopped player is never
 * restarted by start.
 */
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class wavPlayer{

	public boolean playable = false;
	
	private InputStream input;
	private Player player;
	
	public wavPlayer(String soundName){
		try{
			//ロード
			input = this.getClass().getResourceAsStream(soundName);
			player = Manager.createPlayer(input, "audio/x-wav");
			playable = true;
		}catch(IOException ioe){
			playable = false;
		}catch(MediaException me){
			playable = false;
		}
	}
	
	public void start(){
		if (playable){
			try{
				player.start();//(再生)
			}catch(MediaException me){
				playable = false;
			}
		}
	}
	
	public void stop(){
		if (playable){
			try{
				player.stop();//(再生終了)
			}catch(MediaException me){
			}
		}
		playable = false;
	}
	
}
