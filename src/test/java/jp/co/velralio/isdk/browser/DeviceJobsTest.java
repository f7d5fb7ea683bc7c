package jp.co.velralio.isdk.browser;

import static org.junit.Assert.assertFalse;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Device events and the IC card, as a web application gets them through ricoh.dapi. */
public class DeviceJobsTest extends BrowserTestBase {

	private static final String PAGE = "http://app.test/";

	@Test
	public void pageHearsTheDeviceEventsItListensTo() {
		pageCompleted(PAGE);
		// completed subscribes to the job events; they reach the page only once it is validated
		String out = run("device raiseJobEvent 1 {\"jobId\":\"1\"}");
		assertShows(out, "device: 1");
		assertFalse("an event reached the page before validation:\n" + out, out.contains("load:"));
		validated();

		// device function number (EXTRA_INT_VALUE_*) and the API's name of it
		String[][] functions = { { "1", "scanner" }, { "3", "printer" }, { "0", "copy" }, { "2", "fax" } };
		List<String> subscriptions = new ArrayList<String>();
		for (String[] function : functions) {
			String api = "ricoh.dapi.event." + function[1];
			// For each function, the listener is added, the app state reaches the function's
			// onEvent and a job event reaches its Job.onEvent.
			assertShows(run("prompt " + api + ".addEventListener"), api + ".addEventListenerResult(true)");
			assertShows(run("device raiseAppState " + function[0] + " busy jobs"), api + ".onEvent(\"busy\")");
			// The job JSON is escaped once more inside the JavaScript string: {"jobId":"fax"}
			// shows as {\"jobId\":\"fax\"}.
			assertShows(run("device raiseJobEvent " + function[0] + " {\"jobId\":\"" + function[1] + "\"}"),
					api + "Job.onEvent(\"{\\\"jobId\\\":\\\"" + function[1] + "\\\"}\")");
			// Ids are kept in the order scanner, printer, copy, fax. List.toString prints them as
			// [a, b, c, d], the form dump is expected to show.
			subscriptions.add(find("js: confirm (\\d+)", run("prompt " + api + "Job.getSubscriptionId")));
		}
		// the ids the device gave the browser's job subscriptions
		assertShows(run("device dump"), "jobSubscriptions=" + subscriptions);

		// the page's last listener goes: the device stops sending the state
		run("prompt ricoh.dapi.event.scanner.removeEventListener");
		assertShows(run("device raiseAppState 1 idle none"), "device: false");
	}

	@Test
	public void pageUsesTheIcCardItRegisters() {
		pageCompleted(PAGE);
		validated();
		String lock = "prompt ricoh.dapi.card.lockCardInfo {\"SUPPORT_TYPE\":\"NfcF\",\"CARD_TYPE\":\"FeliCa\",\"CARD_ID\":\"MDEyM0FCQ0Q=\"}";
		// Before a card is attached and its info set, the lock request is answered with cancel.
		assertShows(run(lock), "js: cancel");
		assertShows(run("prompt ricoh.dapi.card.registerCard {\"onAttached\":true,\"onDetached\":true,\"onRequestPinCode\":true}"),
				"js: confirm ricoh.dapi.card.registerCard");

		// card id "0123ABCD", its bytes in base64 "MDEyM0FCQ0Q="
		assertShows(run("device attachCard 0123ABCD NfcF FeliCa 4321"), "ricoh.dapi.event.card.onEvent(\"0123ABCD\")",
				"ricoh.dapi.card.onAttached(\"{\\\"cardId\\\":\\\"0123ABCD\\\",\\\"cardIdBinary\\\":\\\"MDEyM0FCQ0Q=\\\"");
		assertShows(run("prompt ricoh.dapi.card.getCardInfo"), "js: confirm {\"cardId\":\"0123ABCD\"", "\"supportType\":\"NfcF\"");

		// The device's PIN request id is read from its reply and used in the answers below.
		String request = find("device: (\\d+)", run("device requestPinCode"));
		String pin = "prompt ricoh.dapi.card.requestCardPinCode {\"REQUEST_ID\":\"" + request + "\",\"PIN_CODE\":\"%s\",\"IS_CANCELLED\":false}";
		assertShows(run(String.format(pin, "0000")), "ricoh.dapi.card.onPinCodeResult(\"" + request + "\",\"0000\",false,false,2)");
		// without the cancel flag the PIN is not cancelled; without the request id the device does not take it
		assertShows(run("prompt ricoh.dapi.card.requestCardPinCode {\"REQUEST_ID\":\"" + request + "\",\"PIN_CODE\":\"1111\"}"),
				"ricoh.dapi.card.onPinCodeResult(\"" + request + "\",\"1111\",false,false,2)");
		assertShows(run("prompt ricoh.dapi.card.requestCardPinCode {\"PIN_CODE\":\"4321\",\"IS_CANCELLED\":false}"), "\"4321\",false,false,3)");
		// With 4321, the PIN given at attach, the result's fourth value turns true.
		assertShows(run(String.format(pin, "4321")), "ricoh.dapi.card.onPinCodeResult(\"" + request + "\",\"4321\",false,true,-1)");

		run("device setCardInfo 1 secret");
		// Once the device holds card info, the same lock succeeds, and its token is used by the
		// next two calls.
		String token = find("onLockStateChange\\(true,\"([^\"]+)\",-1\\)", run(lock));
		// The detail info the device was given comes back base64-encoded.
		assertShows(run("prompt ricoh.dapi.card.requestCardDetailInfo {\"ACCESS_TOKEN\":\"" + token + "\",\"INFO_TYPE\":\"1\"}"),
				"ricoh.dapi.card.onDetailInfoResult(\"" + token + "\",\"1\",true,\"c2VjcmV0\",-1)");
		assertShows(run("prompt ricoh.dapi.card.unlockCardInfo {\"ACCESS_TOKEN\":\"" + token + "\"}"),
				"ricoh.dapi.card.onLockStateChange(false,null,-1)");

		assertShows(run("device detachCard"), "ricoh.dapi.card.onDetached(\"{\\\"cardId\\\":\\\"0123ABCD\\\"");
		// After the detach, card info is refused again.
		assertShows(run("prompt ricoh.dapi.card.getCardInfo"), "js: cancel");
		// A touch raises the card event with the touched id.
		assertShows(run("device touchCard 0A0B"), "ricoh.dapi.event.card.onEvent(\"0A0B\")");
	}
}
