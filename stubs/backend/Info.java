/*
 * Backend stand-in: the info and social endpoints (suggestions, points, study tips, news, service centres, contacts).
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class Info {

    private Info() {
    }

    static void register(Backend b) {
        b.load("info.json");
        for (String table : new String[] {"integrals", "study", "news"}) {
            for (JsonElement row : b.table(table)) {
                JsonObject item = row.getAsJsonObject();
                item.addProperty("time", Backend.date(item.get("time").getAsInt()));
            }
        }
        b.on("ideaMsg", f -> b.state.get("idea_msg"));
        b.on("addIdea", f -> {
            b.user(f);
            String content = f.get("content");
            if (content == null || content.trim().isEmpty()) {
                throw new Backend.Refused("意见内容不能为空");
            }
            JsonObject idea = new JsonObject();
            idea.addProperty("uid", f.get("uid"));
            idea.addProperty("tel", f.get("tel"));
            idea.addProperty("content", content);
            b.table("ideas").add(idea);
            return "提交成功，感谢您的反馈";
        });
        b.on("getIntegralList", f -> {
            b.user(f);
            return b.page(b.where("integrals", "uid", f.get("uid")), f, "暂无积分记录");
        });
        b.on("getIntegralRule", f -> b.state.get("integral_rule"));
        b.on("getStudyData", f -> {
            b.user(f);
            List<JsonObject> tips = new ArrayList<>();
            for (JsonElement row : b.table("study")) {
                tips.add(row.getAsJsonObject());
            }
            return b.page(tips, f, "暂无学习资料");
        });
        b.on("getNews", f -> b.page(b.where("news", "type", f.get("type")), f, "暂无新闻"));
        b.on("newsContent", f -> {
            JsonObject news = b.find("news", "id", f.get("id"));
            if (news == null) {
                throw new Backend.Refused("该新闻不存在");
            }
            return news;
        });
        b.on("getServe", f -> {
            List<JsonObject> groups = b.where("centres", "city", f.get("city"));
            if (groups.isEmpty()) {
                throw new Backend.Refused("该城市暂无服务中心");
            }
            return groups;
        });
        b.on("getMyFriend", f -> {
            b.user(f);
            List<JsonObject> friends = new ArrayList<>();
            for (JsonObject row : b.where("friends", "uid", f.get("uid"))) {
                JsonObject user = b.find("users", "uid", Backend.str(row, "nid"));
                JsonObject friend = new JsonObject();
                friend.add("uid", user.get("uid"));
                friend.add("name", user.get("name"));
                friend.add("tel", user.get("tel"));
                friends.add(friend);
            }
            if (friends.isEmpty()) {
                throw new Backend.Refused("暂无好友");
            }
            return friends;
        });
        b.on("addFriend", f -> {
            String uid = Backend.str(b.user(f), "uid");
            JsonObject other = b.find("users", "tel", f.get("tel"));
            if (other == null) {
                throw new Backend.Refused("该手机号未注册");
            }
            String nid = Backend.str(other, "uid");
            if (nid.equals(uid)) {
                throw new Backend.Refused("不能添加自己为好友");
            }
            if (friend(b, uid, nid) != null) {
                throw new Backend.Refused("该用户已是您的好友");
            }
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("nid", nid);
            b.table("friends").add(row);
            return "添加成功";
        });
        b.on("delMyFriend", f -> {
            JsonObject row = friend(b, Backend.str(b.user(f), "uid"), f.get("nid"));
            if (row == null) {
                throw new Backend.Refused("该好友不存在");
            }
            b.table("friends").remove(row);
            return "删除成功";
        });
    }

    /** The friends row of the user for that friend, or null. */
    private static JsonObject friend(Backend b, String uid, String nid) {
        for (JsonObject row : b.where("friends", "uid", uid)) {
            if (Backend.str(row, "nid").equals(nid)) {
                return row;
            }
        }
        return null;
    }
}
