package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.StandIn.ApiError;
import standin.StandIn.Call;
import standin.StandIn.Route;

/**
 * Stand-in for the server's photo uploads (multipart forms with the file in the part "icon"): a user's avatar
 * (type 1, which becomes the user's icon), a product's or a store's photos (type 7 goes with the user's listing),
 * and the photos of an order's appeal.
 * Each upload gets its record with the address that serves the file back (the small one too, as the same bytes).
 */
final class Uploads
{
	static final String FILES = "http://www.shop.example/uploads/";

	private final List<JsonObject> photos = new ArrayList<JsonObject>();
	private final Users users;
	private final Lots lots;

	private Uploads(Users users, Lots lots)
	{
		this.users = users;
		this.lots = lots;
	}

	static Uploads register(Map<String, Route> routes, Users users, Orders orders, Lots lots)
	{
		final Uploads uploads = new Uploads(users, lots);
		routes.put("/chnhaoliao/multiPart/uploadAlbumPhoto.do", uploads::uploadPhoto);
		routes.put("/chnhaoliao/mallUserOrder/uploadAppealPhoto.do", call -> orders.appealPhoto(call, file(call)));
		return uploads;
	}

	/** The sent file's name; a form without the file part is refused. */
	private static String file(Call call) throws ApiError
	{
		if (!call.body.has("icon") || !call.body.get("icon").isJsonObject())
		{
			throw new ApiError(Users.REFUSED, "No file was sent");
		}
		return call.body.getAsJsonObject("icon").get("filename").getAsString();
	}

	/** One photo, answered with the keys that the avatar, album and store photo parsers read. */
	JsonElement uploadPhoto(Call call) throws ApiError
	{
		JsonObject user = users.signedIn(call);
		String name = file(call);
		int id = photos.size() + 1;
		long now = System.currentTimeMillis() / 1000;
		String url = FILES + user.get("uid").getAsString() + "/" + id + "-" + name;
		String small = FILES + user.get("uid").getAsString() + "/" + id + "-small-" + name;
		JsonObject photo = new JsonObject();
		photo.addProperty("photo_id", id);
		photo.addProperty("create_time", now);
		photo.addProperty("photo_url", url);
		photo.addProperty("small_photo_url", small);
		photo.addProperty("image_id", id);
		photo.addProperty("icon_url", url);
		photo.addProperty("small_icon_url", small);
		photo.addProperty("comment_id", id);
		photo.add("uid", user.get("uid"));
		photo.add("nickname", user.get("nickname"));
		photo.add("phone", user.get("telnumber"));
		photo.addProperty("dateline", now);
		photo.addProperty("score", 0);
		photo.addProperty("content", url);
		for (String key : new String[] { "type", "product_id", "store_id", "sort_num" })
		{
			if (call.body.has(key))
			{
				photo.add(key, call.body.get(key));
			}
		}
		if ("7".equals(call.text("type")))
		{
			lots.addPhoto(call, user, photo);
		}
		photos.add(photo);
		byte[] bytes = call.body.getAsJsonObject("icon").get("bytes").getAsString().getBytes(StandardCharsets.ISO_8859_1);
		StandIn.SERVED.put(URI.create(url).getPath(), bytes);
		StandIn.SERVED.put(URI.create(small).getPath(), bytes);
		if ("1".equals(call.text("type")))
		{
			user.addProperty("icon_url", url);
			user.addProperty("small_icon_url", small);
		}
		call.reply("The photo was uploaded");
		return photo;
	}
}
