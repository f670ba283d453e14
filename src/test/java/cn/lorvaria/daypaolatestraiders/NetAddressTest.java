/*
 * Feeds hand-built JSON answers straight into the NetAddress parsers, without network or
 * Robolectric, and records what each hands to the callback pair. A gift answer reaches backcall as
 * an array of list, next flag, errcode and, for a nonzero errcode, errmsg; an answer that cannot
 * be read reaches errorBackcall instead.
 */
package cn.lorvaria.daypaolatestraiders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.lorvaria.daypaolatestraiders.data.GiftData;
import cn.lorvaria.daypaolatestraiders.util.NetAddress;
import cn.lorvaria.daypaolatestraiders.webinterface.GetDataBackcall;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;

public class NetAddressTest {
	private Object[] handed;
	private Object error;
	private final GetDataBackcall backcall = new GetDataBackcall() {
		@Override
		public void backcall(Object option) {
			handed = (Object[]) option;
		}

		@Override
		public void errorBackcall(Object option) {
			error = option;
		}
	};

	@Test
	public void giftAnswerHandsOnListNextAndErrcode() throws Exception {
		NetAddress.getCardGiftListData(backcall, new JSONObject("{\"errcode\":0,\"errmsg\":\"\",\"next\":true,"
				+ "\"data\":[{\"id\":3,\"title\":\"礼包3\",\"content\":\"金币\",\"litpic\":\"p.png\"}]}"));
		GiftData gift = ((List<GiftData>) handed[0]).get(0);
		assertEquals("礼包3", gift.getTitle());
		assertEquals("金币", gift.getContent());
		assertEquals(true, handed[1]);
		assertEquals(0, handed[2]);

		// A nonzero errcode is still a success call, with an empty list and next false.
		NetAddress.getCardGiftListData(backcall, new JSONObject("{\"errcode\":-2,\"errmsg\":\"invalid\"}"));
		assertTrue(((List<?>) handed[0]).isEmpty());
		assertEquals(false, handed[1]);
		assertEquals(-2, handed[2]);
		assertEquals("invalid", handed[3]);
		assertNull(error);
	}

	@Test
	public void unreadableGiftAnswerGoesToErrorBackcall() throws Exception {
		handed = null;
		// An item missing its other fields makes parsing throw a JSONException.
		NetAddress.getCardGiftListData(backcall, new JSONObject("{\"data\":[{\"id\":1}]}"));
		assertTrue(error instanceof JSONException);
		assertNull(handed);
	}

	@Test
	public void articleAnswerWithoutDataIsEmpty() throws Exception {
		// An answer without data gives an empty list, not an exception.
		assertTrue(NetAddress.getHuandData(new JSONObject("{\"errcode\":1}")).isEmpty());
		assertEquals(7, NetAddress.getTujianData(new JSONObject("{\"data\":[{\"aid\":7,\"title\":\"t\",\"litpic\":\"l\"}]}"))
				.get(0).getAid());
	}
}
