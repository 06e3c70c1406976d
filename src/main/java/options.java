/**
 * Holds the game state as static fields shared with the other classes: wins, losses, the sound
 * flag and the row-major board options.Field. Saves and loads it as integer records: 1 wins, 2
 * losses, 3 sound, then one record per cell from 4. The constructor allocates a new Field,
 * replacing any earlier array.
 */
public class options {
  public static int wins = 0;
  public static int losses = 0;
  public static int sound = 1;
  public static int Field[] = null;
  private recordStores rs = null;
  private int sizeX;
  private int sizeY;

  public options(int x, int y) {
    rs = new recordStores();
    sizeX = x;
    sizeY = y;
    Field= new int[x * y];
  }

  public void read() {
    int index = 1;
    int cnt = rs.getRecord(index);

    // Record 1 reading Integer.MIN_VALUE means no saved game, so nothing is loaded and
    // midlet.game_is_over is set.
    if (cnt != Integer.MIN_VALUE) {
      wins = cnt;
      losses = rs.getRecord(index + 1);
      sound = rs.getRecord(index + 2);
      
      // Чтение игрового поля
      index += 3;
      
      for(int j=0;j!=sizeY;j++)
        for(int i=0;i!=sizeX;i++,index ++) {
          int val = rs.getRecord(index);

          Field[j*sizeX+i] = val;
        }
    } else {
      midlet.game_is_over = true;
    }
  }

  public void write() {
    int index = 1;
    rs.setRecord(index, wins);
    rs.setRecord(index + 1, losses);
    rs.setRecord(index + 2, sound);
    
    index +=3;
    // Запись игрового поля
    for(int j=0;j!=sizeY;j++)
      for(int i=0;i!=sizeX;i++,index ++) {
        rs.setRecord(index, Field[j*sizeX+i]);
      }
  }

  public void close() {
    rs.closeRecords();
  }
}
