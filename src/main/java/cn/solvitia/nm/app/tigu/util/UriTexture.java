/*
 * Decodes in two passes over the same source: the first reads only the picture's bounds,
 * Utils.computeSampleSize turns them into a sample size, and the second opens the source again and
 * decodes the pixels at that size. open chooses the stream by the uri's scheme, so both passes
 * read the same bytes.
 */
package cn.solvitia.nm.app.tigu.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Decodes a picture named by a uri (file://, content://, http(s):// or a plain file path),
 * sampled down so it fits about maxResolutionX by maxResolutionY pixels.
 */
public class UriTexture {

	/**
	 * cacheId is not used: every call decodes afresh. connectionManager, when given, carries the
	 * http downloads; null uses a client of its own. Returns null when the picture cannot be
	 * decoded.
	 */
	public static Bitmap createFromUri(Context context, String uri, int maxResolutionX, int maxResolutionY,
			long cacheId, ClientConnectionManager connectionManager) throws IOException, URISyntaxException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = open(context, uri, connectionManager);
		try {
			BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
		// For 1024 by 768: minSideLength 384, maxNumOfPixels 786432; a 4000x3000 picture goes to 2
		// (3000000 pixels), then 4 (750000), so it is decoded at 1000x750.
		options.inSampleSize = Utils.computeSampleSize(options, Math.min(maxResolutionX, maxResolutionY) / 2,
				maxResolutionX * maxResolutionY);
		options.inJustDecodeBounds = false;
		in = open(context, uri, connectionManager);
		try {
			return BitmapFactory.decodeStream(in, null, options);
		} finally {
			in.close();
		}
	}

	private static InputStream open(Context context, String uri, ClientConnectionManager connectionManager)
			throws IOException, URISyntaxException {
		// Spaces are escaped only so java.net.URI accepts the text; the scheme picks the stream,
		// and the uri itself is what gets opened.
		String scheme = new URI(uri.replace(" ", "%20")).getScheme();
		if (scheme == null) {
			return new BufferedInputStream(new FileInputStream(uri), 16384);
		}
		if (scheme.startsWith("http")) {
			final DefaultHttpClient client = connectionManager == null ? new DefaultHttpClient()
					: new DefaultHttpClient(connectionManager, null);
			HttpResponse response = client.execute(new HttpGet(uri));
			InputStream content = new BufferedInputStream(response.getEntity().getContent(), 16384);
			// A caller's manager is left running; only a client made here is shut down, when the
			// returned stream is closed.
			if (connectionManager != null) {
				return content;
			}
			return new FilterInputStream(content) {
				@Override
				public void close() throws IOException {
					try {
						super.close();
					} finally {
						client.getConnectionManager().shutdown();
					}
				}
			};
		}
		if (ContentResolver.SCHEME_FILE.equals(scheme)) {
			return new BufferedInputStream(new FileInputStream(Uri.parse(uri).getPath()), 16384);
		}
		InputStream in = context.getContentResolver().openInputStream(Uri.parse(uri));
		// Turned into IOException so createFromUri always has a stream to close.
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		return new BufferedInputStream(in, 16384);
	}
}
