package hf.sdk.gamesdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * 图形验证码：随机 4 位字符，带干扰线；点击换一个。getText() 取当前验证码。
 */
public class EuiVerifyView extends View implements View.OnClickListener {

	/** 去掉了易混淆的 0/O、1/I/l */
	private static final String CHARS = "23456789abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ";
	private static final int LENGTH = 4;
	private static final int LINES = 4;

	private final Random random = new Random();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String code;
	/** 每次生成验证码时一并定下的颜色、角度和干扰线，重绘时保持不变 */
	private int[] colors = new int[LENGTH];
	private float[] angles = new float[LENGTH];
	private float[] lines = new float[LINES * 4];

	public EuiVerifyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnClickListener(this);
		refresh();
	}

	public String getText() {
		return code;
	}

	@Override
	public void onClick(View v) {
		refresh();
	}

	private void refresh() {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < LENGTH; i++) {
			sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
			colors[i] = Color.rgb(random.nextInt(160), random.nextInt(160), random.nextInt(160));
			angles[i] = random.nextInt(41) - 20;
		}
		for (int i = 0; i < lines.length; i++) {
			lines[i] = random.nextFloat();
		}
		code = sb.toString();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		int w = resolveSize((int) (80 * density), widthMeasureSpec);
		int h = resolveSize((int) (36 * density), heightMeasureSpec);
		setMeasuredDimension(w, h);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int w = getWidth();
		int h = getHeight();
		canvas.drawColor(Color.rgb(235, 240, 245));
		paint.setTextSize(h * 0.7f);
		paint.setFakeBoldText(true);
		float cell = (float) w / LENGTH;
		for (int i = 0; i < LENGTH; i++) {
			String c = String.valueOf(code.charAt(i));
			float x = cell * i + (cell - paint.measureText(c)) / 2;
			float y = h * 0.75f;
			paint.setColor(colors[i]);
			canvas.save();
			canvas.rotate(angles[i], cell * i + cell / 2, h / 2f);
			canvas.drawText(c, x, y, paint);
			canvas.restore();
		}
		paint.setStrokeWidth(2);
		for (int i = 0; i < LINES; i++) {
			paint.setColor(colors[i % LENGTH]);
			canvas.drawLine(lines[i * 4] * w, lines[i * 4 + 1] * h, lines[i * 4 + 2] * w, lines[i * 4 + 3] * h, paint);
		}
	}
}
