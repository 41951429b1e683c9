/*
 * Singleton that holds the text of the last image it drew. createBitmap picks four characters,
 * stores them, and renders them on a 200x70 bitmap with colour, position and tilt jitter plus four
 * noise lines. Each new image replaces the stored code, so compare input against getCode only for
 * the image currently shown.
 */
package com.cyterex.TroubleShootingForCCB.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 图形验证码：createBitmap 生成新的验证码图片，getCode 返回该图片上的文字
 */
public class RandomCode {

	/**
	 * The 53 characters exclude 0, 1, i, l, o, z, I, O and Z.
	 */
	private static final char[] CHARS = {
			'2', '3', '4', '5', '6', '7', '8', '9',
			'a', 'b', 'c', 'd', 'e', 'f', 'g', 'h', 'j', 'k', 'm', 'n', 'p', 'q', 'r', 's', 't', 'u', 'v', 'w', 'x', 'y',
			'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'J', 'K', 'L', 'M', 'N', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y'};
	private static final int CODE_LENGTH = 4;
	private static final int WIDTH = 200;
	private static final int HEIGHT = 70;
	private static final int LINE_NUMBER = 4;

	private static RandomCode instance;
	private final Random random = new Random();
	private String code = "";

	private RandomCode() {
	}

	public static synchronized RandomCode getInstance() {
		if (instance == null) {
			instance = new RandomCode();
		}
		return instance;
	}

	public Bitmap createBitmap() {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < CODE_LENGTH; i++) {
			builder.append(CHARS[random.nextInt(CHARS.length)]);
		}
		code = builder.toString();

		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.rgb(238, 238, 238));
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(HEIGHT * 0.6f);
		paint.setFakeBoldText(true);
		// step is 200/5 = 40. Character i starts at x = 40i + 20 plus 0 to 19, so the four glyphs
		// begin between 20 and 159.
		int step = WIDTH / (CODE_LENGTH + 1);
		for (int i = 0; i < CODE_LENGTH; i++) {
			paint.setColor(randomColor());
			float x = step * i + step / 2 + random.nextInt(step / 2);
			// The text size is 42 and the baseline falls between 49 and 62, so the glyphs stay
			// inside the 70-pixel height.
			float y = HEIGHT * 0.7f + random.nextInt(HEIGHT / 5);
			// save and restore keep each character's tilt of -15 to 15 degrees, turned about its
			// own baseline point, from adding up across characters.
			canvas.save();
			canvas.rotate(random.nextInt(31) - 15, x, y);
			canvas.drawText(String.valueOf(code.charAt(i)), x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINE_NUMBER; i++) {
			paint.setColor(randomColor());
			canvas.drawLine(random.nextInt(WIDTH), random.nextInt(HEIGHT),
					random.nextInt(WIDTH), random.nextInt(HEIGHT), paint);
		}
		return bitmap;
	}

	/**
	 * 最近一次 createBitmap 生成的验证码
	 */
	public String getCode() {
		return code;
	}

	private int randomColor() {
		// Each channel stays below 160, so text and lines are darker than the 238 grey background.
		return Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
	}
}
