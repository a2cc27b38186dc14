package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.StreamConnection;
import javax.microedition.rms.RecordStore;

/**
 * A sound resource read whole into memory, and the "rms://NAME" connection the save goes through.
 */
public final class MidiClip {

	private final String name;
	private final String contentType;
	private final byte[] data;

	/**
	 * Throws when the resource is missing.
	 */
	public MidiClip(String path, String contentType) throws IOException {
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null) {
			throw new IOException("missing resource " + path);
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			data = out.toByteArray();
		} finally {
			in.close();
		}
		this.name = path;
		this.contentType = contentType;
	}

	public final String getName() {
		return name;
	}

	public final byte[] getData() {
		return data;
	}

	public final String getContentType() {
		return contentType;
	}

	/**
	 * A connection to the one record of the record store NAME in "rms://NAME". Reading throws when
	 * the store does not exist; what is written replaces the record on flush and on close.
	 */
	public static StreamConnection open(String url) {
		final String store = url.substring("rms://".length());
		return new StreamConnection() {
			public InputStream openInputStream() throws IOException {
				try {
					RecordStore rs = RecordStore.openRecordStore(store, false);
					try {
						return new ByteArrayInputStream(rs.getRecord(1));
					} finally {
						rs.closeRecordStore();
					}
				} catch (Exception e) {
					throw new IOException(e.toString());
				}
			}

			public DataInputStream openDataInputStream() throws IOException {
				return new DataInputStream(openInputStream());
			}

			public OutputStream openOutputStream() {
				return new ByteArrayOutputStream() {
					public void flush() throws IOException {
						try {
							RecordStore rs = RecordStore.openRecordStore(store, true);
							try {
								if (rs.getNumRecords() == 0) {
									rs.addRecord(buf, 0, count);
								} else {
									rs.setRecord(1, buf, 0, count);
								}
							} finally {
								rs.closeRecordStore();
							}
						} catch (Exception e) {
							throw new IOException(e.toString());
						}
					}

					public void close() throws IOException {
						flush();
					}
				};
			}

			public DataOutputStream openDataOutputStream() {
				return new DataOutputStream(openOutputStream());
			}

			public void close() {
			}
		};
	}
}
