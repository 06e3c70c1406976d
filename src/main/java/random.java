/*
 * Gives non-negative pseudo-random ints below range, seeded from the clock at construction.
 */
import java.util.Date;
import java.util.Random;

class random {

	private Random random;

	private Date date = new Date();

	public random(){
		random = new Random(date.getTime());
	}

	public int get(int range){
		// For example, -7 % 5 is -2, which the next line turns into 2.
		int a = random.nextInt() % range; // 指定した範囲内の乱数を生成
		if (a < 0) a = -a; // 負の値が発生する場合があるので正の値に変換
		return a;
	}

}
