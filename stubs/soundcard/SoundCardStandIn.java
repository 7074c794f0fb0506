/*
 * Stand-in for a sound card, for the host (MicroEmulator) on machines that have none.
 * It is not part of the game and never goes into the MIDlet JAR.
 *
 * A Java Sound MixerProvider whose one mixer offers a Clip for any format. The Clip reads
 * the PCM it is opened with, prints one line when it starts, and when the clip's length has
 * passed sends LineEvent.Type.STOP to its listeners, as a sound card's Clip does; nothing is
 * heard. Its mixer mixes at most one line, so Java Sound keeps a real sound card first.
 */
package soundcard;

import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.Clip;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.spi.MixerProvider;

public final class SoundCardStandIn extends MixerProvider
{
	private static final Mixer.Info INFO = new Mixer.Info("Sound card stand-in",
			"Balon Patlat", "Plays nothing: for machines without a sound card", "1.0") {};

	public Mixer.Info[] getMixerInfo()
	{
		return new Mixer.Info[] {INFO};
	}

	public Mixer getMixer(Mixer.Info info)
	{
		if (info != INFO)
			throw new IllegalArgumentException(String.valueOf(info));
		return proxy(Mixer.class, (mixer, method, args) -> {
			switch (method.getName()) {
			case "getMixerInfo": return INFO;
			case "isLineSupported": return Clip.class.isAssignableFrom(((Line.Info) args[0]).getLineClass());
			case "getMaxLines": return 1;
			case "getLine": return new StandInClip().clip;
			}
			throw new UnsupportedOperationException(method.getName());
		});
	}

	private static <T> T proxy(Class<T> type, InvocationHandler handler)
	{
		return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
	}

	/** A Clip: the PCM it was opened with, its listeners, and whether it is open and playing. */
	private static final class StandInClip implements InvocationHandler
	{
		final Clip clip = proxy(Clip.class, this);
		private final Set<LineListener> listeners = new CopyOnWriteArraySet<LineListener>();
		private AudioFormat format;
		private long frames, startedAt;
		private boolean open, running;
		private int starts; // so that the end of an earlier start does not stop a later one

		public synchronized Object invoke(Object proxy, Method method, Object[] args) throws IOException
		{
			switch (method.getName()) {
			case "open":
				AudioInputStream in = (AudioInputStream) args[0];
				format = in.getFormat();
				long bytes = 0;
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;)
					bytes += n;
				frames = bytes / format.getFrameSize();
				open = true;
				return null;
			case "isOpen": return open;
			case "addLineListener": listeners.add((LineListener) args[0]); return null;
			case "start":
				// Only STOP is ever sent; a real Clip also sends OPEN, START and CLOSE events.
				if (open && !running) {
					running = true;
					startedAt = System.nanoTime();
					System.out.println("Sound card stand-in: playing " + frames + " frames of " + format);
					final int start = ++starts;
					new Thread(() -> {
						try {
							Thread.sleep((long) (frames * 1000 / format.getFrameRate()));
						} catch (InterruptedException ex) {
						}
						synchronized (this) {
							if (start == starts)
								stop();
						}
					}).start();
				}
				return null;
			case "stop": stop(); return null;
			case "flush": return null; // nothing is queued: there is no device buffer
			case "close": stop(); open = false; return null;
			}
			// getFormat, getFrameLength, drain and the like throw here, unlike a real Clip, which
			// supports them.
			throw new UnsupportedOperationException(method.getName());
		}

		private void stop()
		{
			if (!running)
				return;
			running = false;
			long played = Math.min(frames, (long) ((System.nanoTime() - startedAt) / 1e9 * format.getFrameRate()));
			for (LineListener listener : listeners)
				listener.update(new LineEvent(clip, LineEvent.Type.STOP, played));
		}
	}
}
