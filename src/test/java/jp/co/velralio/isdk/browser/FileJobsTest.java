/*
 * Exercises the browser's file handling end to end: downloads, uploads, printing, file removal,
 * aborts and the trimming of a scanned image. Each test first reports the page completed and
 * validates it, then drives the page's API through run and until and checks both the callbacks in
 * the output and the files on disk. A local HttpServer, started before each test on a free port
 * and stopped after, serves fixed bytes and records every posted body in mPosted, which server
 * threads write and the test thread reads. The same thread pool also feeds the named pipes used to
 * imitate files that are still being written.
 */
package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Files a web application moves through ricoh.dapi: download, upload, abort, remove, print, and the
 * trimming of a scanned image. The files come from and go to a small HTTP server of the test's own.
 */
public class FileJobsTest extends BrowserTestBase {

	/**
	 * Only the URL the page is reported at; the test's server does not serve it.
	 */
	private static final String PAGE = "http://app.test/";

	/**
	 * The 23 bytes served for /doc.pdf and /short.pdf; downloaded and printed files are compared
	 * with them, and print sizes are counted in multiples of their length.
	 */
	private final byte[] mData = "%PDF-1.4 a scanned page".getBytes(StandardCharsets.UTF_8);
	/**
	 * Each exchange gets a thread of its own, so the slow download cannot hold up other requests;
	 * the pipe writers run here too.
	 */
	private final ExecutorService mServerThreads = Executors.newCachedThreadPool();
	private HttpServer mServer;
	private String mBase;
	/** The last body posted to the server. */
	private volatile byte[] mPosted;

	@Before
	public void startServer() throws IOException {
		// Port 0 lets the system choose a free port, and a backlog of 0 takes the system default.
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), 0), 0);
		mServer.setExecutor(mServerThreads);
		mServer.createContext("/", this::answer);
		mServer.start();
		mBase = "http://localhost:" + mServer.getAddress().getPort();
	}

	@After
	public void stopServer() {
		// Stopping with a delay of 0 does not wait for open exchanges; shutdownNow then interrupts
		// the threads still sleeping in /slow or in a pipe writer, and their catch blocks end
		// them.
		mServer.stop(0);
		mServerThreads.shutdownNow();
	}

	/**
	 * /doc.pdf the data; /short.pdf the data, its HEAD answer announcing twice its length; /slow a large
	 * file sent slowly; POST: "got <n>" for n bytes received, to /login 401 "log in first"; else 404.
	 */
	private void answer(HttpExchange exchange) throws IOException {
		// Only the path decides the answer; a query string is ignored.
		String path = exchange.getRequestURI().getPath();
		boolean head = "HEAD".equals(exchange.getRequestMethod());
		byte[] body = null;
		int status = 200;
		// A POST to any path is read in full before the answer is sent, so mPosted is already set
		// when the client sees the response.
		if ("POST".equals(exchange.getRequestMethod())) {
			mPosted = exchange.getRequestBody().readAllBytes();
			// A 230-byte body, for example, is answered with "got 230", the text the upload
			// callback is expected to pass on.
			body = ("got " + mPosted.length).getBytes(StandardCharsets.UTF_8);
			if (path.equals("/login")) {
				status = 401;
				body = "log in first".getBytes(StandardCharsets.UTF_8);
			}
		} else if (path.equals("/doc.pdf") || path.equals("/short.pdf")) {
			body = mData;
			// The GET body stays 23 bytes while the HEAD answer announces 46, so the client sees a
			// body shorter than it was told.
			if (head && path.equals("/short.pdf")) {
				exchange.getResponseHeaders().set("Content-Length", String.valueOf(2 * mData.length));
			}
		} else if (path.equals("/slow")) {
			// A length of 0 starts a body of unknown length, and -1 tells a HEAD request there is
			// no body.
			exchange.sendResponseHeaders(200, head ? -1 : 0);
			try (OutputStream out = exchange.getResponseBody()) {
				// 600 chunks of 1024 bytes with 50 ms pauses: 614400 bytes over about 30 seconds,
				// long enough for the test to abort the transfer midway.
				for (int i = 0; i < 600 && !head; i++) {
					out.write(new byte[1024]);
					out.flush();
					Thread.sleep(50);
				}
			} catch (IOException | InterruptedException e) {
				// the client went away
			}
			// The headers have already been sent here, so falling through to the common answer
			// below would send them a second time.
			return;
		}
		// A path with no body is a 404 without a body; a HEAD request keeps its status but sends
		// no body.
		exchange.sendResponseHeaders(body == null ? 404 : status, head || body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (!head && body != null) {
				out.write(body);
			}
		}
	}

	@Test
	public void downloadsUploadsPrintsAndRemovesAFile() throws Exception {
		pageCompleted(PAGE);
		validated();
		// Downloads are expected to land in this folder, and the abort check at the end lists it.
		String downloads = property().getStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH");
		String out = until("onDownloadUploadFinished", "prompt ricoh.dapi.net.download {\"requestId\":\"d1\",\"url\":\"" + mBase + "/doc.pdf\"}");
		assertShows(out, "js: confirm ricoh.dapi.net.download", "onDownloadStateChange(\"d1\",\"connecting\"");
		// Captures the saved path from the success callback, which must carry status 200, no error
		// and 100.
		String file = find("onDownloadStateChange\\(\"d1\",\"success\",\"([^\"]+)\",200,null,100\\)", out);
		assertTrue(file, file.startsWith(downloads) && file.endsWith(".pdf"));
		assertArrayEquals(mData, Files.readAllBytes(new File(file).toPath()));

		out = until("onDownloadUploadFinished", "prompt ricoh.dapi.net.upload {\"requestId\":\"u1\",\"url\":\"" + mBase
				+ "/up\",\"filePath\":\"" + file + "\",\"options\":{\"params\":{\"fileName\":\"page.pdf\"}}}");
		// The expected text is built from the length of the body the server actually received, so
		// it matches whatever "got <n>" the server answered.
		assertShows(out, "js: confirm ricoh.dapi.net.upload", "onUploadStateChange(\"u1\",\"success\",\"" + file + "\",200,null,100,\"got " + mPosted.length + "\")");
		String posted = new String(mPosted, StandardCharsets.UTF_8);
		// The multipart part is named upfile, takes its file name from options.params.fileName and
		// carries the file's bytes.
		assertShows(posted, "name=\"upfile\"; filename=\"page.pdf\"", new String(mData, StandardCharsets.UTF_8));

		// the device's print port gets the file
		out = until("printResult", "prompt ricoh.dapi.internal.print {\"filepath\":\"" + file + "\"}");
		assertShows(out, "print: " + mData.length + " bytes", "ricoh.dapi.internal.printResult(true)");
		// A path that does not exist is reported as a failed print.
		assertShows(until("printResult", "prompt ricoh.dapi.internal.print {\"filepath\":\"" + downloads + "none.pdf\"}"),
				"ricoh.dapi.internal.printResult(false)");
		// a file still being written (a pipe the test writes twice): all of it is printed
		final File pipe = new File(property().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH"), "print.pdf");
		// mkfifo makes a named pipe; opening it for writing blocks until the printer opens it for
		// reading, which is why the writer runs on a pool thread.
		assertTrue(new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor() == 0);
		mServerThreads.execute(() -> {
			try (FileOutputStream writing = new FileOutputStream(pipe)) {
				writing.write(mData);
				writing.flush();
				// The pause after the first 23 bytes lets a reader that stopped at the first lull
				// print only 23; the expected 46 bytes show it read until the writer closed.
				Thread.sleep(1000);
				writing.write(mData);
			} catch (IOException | InterruptedException e) {
				// the printer stopped reading
			}
		});
		assertShows(until("printResult", "prompt ricoh.dapi.internal.print {\"filepath\":\"" + pipe + "\"}"), "print: " + 2 * mData.length + " bytes");

		// only files in the download folder can be removed
		File kept = new File(property().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH"), "kept.txt");
		Files.write(kept.toPath(), mData);
		// Both removals go in one run: the file outside the download folder is kept and the
		// downloaded one is gone.
		run("prompt ricoh.dapi.net.removeFile " + kept, "prompt ricoh.dapi.net.removeFile " + file);
		assertTrue(kept.exists());
		assertFalse(new File(file).exists());

		assertShows(until("onDownloadUploadFinished", "prompt ricoh.dapi.net.download {\"requestId\":\"d2\",\"url\":\"" + mBase + "/none.pdf\"}"),
				"onDownloadStateChange(\"d2\",\"failure\",null,404,\"CanNotDownload\",0)");

		// one transfer at a time; an aborted one leaves no file
		assertShows(until("\"downloading\"", "prompt ricoh.dapi.net.download {\"requestId\":\"d3\",\"url\":\"" + mBase + "/slow\"}"),
				"js: confirm ricoh.dapi.net.download");
		// While d3 is still downloading, a second download is refused at once with a cancel.
		assertShows(run("prompt ricoh.dapi.net.download {\"requestId\":\"d4\",\"url\":\"" + mBase + "/doc.pdf\"}"), "js: cancel");
		// An aborted transfer reports status 0 with UserAborted.
		assertShows(until("onDownloadUploadFinished", "prompt ricoh.dapi.net.abort d3"),
				"onDownloadStateChange(\"d3\",\"failure\",null,0,\"UserAborted\",0)");
		// The folder exists but is empty: the partial /slow file was deleted and doc.pdf was
		// removed earlier.
		assertArrayEquals(new String[0], new File(downloads).list());
	}

	@Test
	public void aRefusedUploadIsToldAndAShortDownloadIsFetchedOnce() throws Exception {
		pageCompleted(PAGE);
		validated();
		File page = new File(property().getStringProperty("SMARTSDKBROWSER_DOWNLOAD_PATH"), "page.pdf");
		// The download folder may not exist yet in a fresh test, so it is created before the file
		// is written.
		page.getParentFile().mkdirs();
		Files.write(page.toPath(), mData);
		// The 401 from /login becomes a failure with Unauthorized; the trailing comma leaves the
		// last argument unchecked.
		assertShows(until("onDownloadUploadFinished", "prompt ricoh.dapi.net.upload {\"requestId\":\"u1\",\"url\":\"" + mBase
				+ "/login\",\"filePath\":\"" + page + "\"}"), "onUploadStateChange(\"u1\",\"failure\",null,401,\"Unauthorized\",0,");

		// the body ends short of the length the HEAD answer gave: the file is the body, fetched once
		String out = until("onDownloadUploadFinished", "prompt ricoh.dapi.net.download {\"requestId\":\"d1\",\"url\":\"" + mBase + "/short.pdf\"}");
		String file = find("onDownloadStateChange\\(\"d1\",\"success\",\"([^\"]+)\",200,null,100\\)", out);
		// The saved file holds exactly the 23 bytes, not 46 and not the body twice.
		assertArrayEquals(mData, Files.readAllBytes(new File(file).toPath()));
	}

	@Test
	public void trimsTheScannedPapersForUpload() throws Exception {
		// an A4 scan at 300 dpi: two cards (91 x 55 mm), white on the dark platen cover
		Bitmap scan = Bitmap.createBitmap(2480, 3508, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scan);
		canvas.drawColor(Color.rgb(25, 25, 25));
		Paint paper = new Paint();
		paper.setColor(Color.WHITE);
		canvas.drawRect(300, 300, 1375, 950, paper);
		// The second card lies well apart from the first, so two separate areas are expected.
		canvas.drawRect(900, 2000, 1975, 2650, paper);
		File image = new File(property().getStringProperty("SMARTSDKBROWSER_STORAGE_PATH"), "scan.jpg");
		try (FileOutputStream out = new FileOutputStream(image)) {
			scan.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		pageCompleted(PAGE);
		validated();
		// A value that is not complete JSON is refused at once with a cancel.
		assertShows(run("prompt ricoh.dapi.getTrimmingArea {\"originalFilePath\":"), "js: cancel");
		String out = until("onGetTrimmingAreaResult", "prompt ricoh.dapi.getTrimmingArea {\"originalFilePath\":\"" + image + "\"}");
		// Both white rectangles are detected and both can be trimmed.
		assertShows(out, "js: confirm true", "\\\"result\\\":true", "\\\"detectNum\\\":2", "\\\"canTrimmingNum\\\":2");

		assertShows(run("prompt ricoh.dapi.trimmingToUpload {\"trimmingPoints\":["), "js: cancel");
		out = until("onTrimmingToUploadStateChange", "prompt ricoh.dapi.trimmingToUpload {\"trimmingPoints\":[{\"trimmingPointId\":1}]}");
		// The callback's JSON is escaped twice in the output, so the pattern matches
		// backslash-quote pairs and takes the file name up to the next backslash.
		String name = find("\\\\\"filename\\\\\":\\\\\"([^\\\\]+)\\\\\"", out);
		assertShows(out, "\\\"areaId\\\":1,\\\"isSuccessTrimming\\\":true", "\\\"trimmingTotalNum\\\":1,\\\"trimmingDoneNum\\\":1");
		String crop = property().getStringProperty("SMARTSDKBROWSER_BROWSER_UPLOADABLE_PATH") + name;
		assertShows(until("onDownloadUploadFinished", "prompt ricoh.dapi.net.upload {\"requestId\":\"t1\",\"url\":\"" + mBase
				+ "/up\",\"filePath\":\"" + crop + "\"}"), "onUploadStateChange(\"t1\",\"success\"");
		// The multipart body also holds part headers, so it is longer than the cropped file alone.
		assertTrue(mPosted.length > new File(crop).length());

		// aborted while the scan is still being written (a pipe the test then closes): no areas to trim
		File writing = new File(image.getParent(), "writing.jpg");
		// Nothing writes to this pipe, so the trimming job reading it stays blocked until
		// TrimmingAbort.
		assertTrue(new ProcessBuilder("mkfifo", writing.getPath()).start().waitFor() == 0);
		try {
			assertShows(run("prompt ricoh.dapi.getTrimmingArea {\"originalFilePath\":\"" + writing + "\"}"), "js: confirm true");
			run("prompt ricoh.dapi.internal.TrimmingAbort");
		} finally {
			// Opening and closing the pipe for writing gives the reading side an end of file, so
			// nothing stays blocked after the test.
			new FileOutputStream(writing).close();
		}
		// The wait gives the aborted job time to end; trimming without points then finds no areas.
		out = until("onTrimmingToUploadStateChange", "wait 1000", "prompt ricoh.dapi.trimmingToUpload {}");
		assertFalse(out, out.contains("onGetTrimmingAreaResult"));
		assertShows(out, "\\\"isSuccessTrimming\\\":false,\\\"error\\\":\\\"NotGetTrimmingAreas\\\"");

		// A path with no file behind it reports FileNotFound.
		assertShows(until("onGetTrimmingAreaResult", "prompt ricoh.dapi.getTrimmingArea {\"originalFilePath\":\"" + image + ".none\"}"),
				"\\\"result\\\":false,\\\"error\\\":\\\"FileNotFound\\\"");
	}
}
