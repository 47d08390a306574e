// Part of the stand-in for the app's backend: gifts and tips, token packages, cash out and the payout account link.
package com.welraro.zaplife.server

fun giftsArea(s: ZaplifeServer) {
    val db = s.db
    s.get("/gifts") { c -> Reply(c.paged(db.gifts) { it }, "Gifts") }
    s.get("/gifts/history") { c ->
        val list = db.giftsSent.filter { it.sender == c.me.id || it.receiver == c.me.id }.reversed()
        Reply(c.paged(list) { db.giftJson(it, c.me) }, "Gift history")
    }
    s.post("/gifts/send") { c ->
        val me = c.me
        val receiver = db.user(c.need("receiver", "Pick who gets the gift"))
        if (receiver.id == me.id) throw ApiError(400, "You cannot send a gift to yourself")
        val item = db.gifts.firstOrNull { it.get("_id").asString == c.str("giftId") } ?: throw ApiError(404, "Gift not found")
        val amount = if (item.get("type").asString == "TIP") {
            val tips = item.getAsJsonArray("tipTokens").map { it.asLong }
            c.long("tokens")?.takeIf { it in tips } ?: throw ApiError(400, "Pick one of the tip amounts", "tokens")
        } else item.get("tokens").asLong
        if (me.tokens < amount) throw ApiError(400, "You need $amount tokens; you have ${me.tokens}", "tokens")
        val credited = amount - amount * db.rule("giftCommissionPercent") / 100
        val g = Gift(db.newId(), me.id, receiver.id, item, amount, credited)
        g.senderBefore = me.tokens
        g.receiverBefore = receiver.tokens
        me.tokens -= amount
        receiver.tokens += credited
        g.senderAfter = me.tokens
        g.receiverAfter = receiver.tokens
        db.giftsSent += g
        s.live.tokens(me)
        s.live.tokens(receiver)
        val shown = db.giftJson(g, null)
        s.live.toUser(receiver.id, "giftReceive", shown)
        c.str("roomId")?.takeIf { s.live.audience(it).isNotEmpty() }?.let { s.live.toRoom(it, "roomGiftReceive", shown) }
        db.notify(receiver.id, "GIFT_RECEIVED", g.id, "You got a gift", "${me.name} sent you ${item.get("name").asString}") {
            giftImage = item.get("image").asString
            giftImagePreview = item.get("imagePreview").asString
            imageThumbnail = me.thumb
        }
        Reply(db.giftJson(g, me), "You sent ${item.get("name").asString} to ${receiver.name}")
    }
    s.get("/packages") { c ->
        Reply(c.paged(db.packages) { p ->
            p.deepCopy().apply { addProperty("totalTokens", p.get("tokens").asLong + p.get("bonusTokens").asLong) }
        }, "Token packages")
    }
    s.post("/users/buy/package") { c ->
        val p = db.packages.firstOrNull { it.get("_id").asString == c.str("package") } ?: throw ApiError(404, "Token package not found")
        val source = c.str("source") ?: ""
        // Only Stripe could charge the card: a token counts as paid once a test has put it in db.paidCards.
        if (source !in db.paidCards) throw ApiError(400, "The card could not be charged")
        if (source in db.purchases) throw ApiError(400, "This card token has already been used")
        db.purchases[source] = p.get("_id").asString
        val total = p.get("tokens").asLong + p.get("bonusTokens").asLong
        c.me.tokens += total
        val price = p.get("discountedPrice")?.takeIf { !it.isJsonNull } ?: p.get("price")
        log("charged ${c.me.email} ${price.asString} for ${p.get("name").asString} with $source")
        s.live.tokens(c.me)
        Reply(json("tokens" to c.me.tokens, "event" to null), "$total tokens have been added to your account")
    }
    s.post("/users/redeem/tokens") { c ->
        val me = c.me
        val tokens = c.long("tokens") ?: 0
        if (me.stripeAcc == null && me.paypalAcc == null) throw ApiError(400, "Connect a payout account first")
        if (tokens < db.rule("minCashOutTokens")) throw ApiError(400, "Cash out at least ${db.rule("minCashOutTokens")} tokens", "tokens")
        if (tokens > me.tokens) throw ApiError(400, "You have only ${me.tokens} tokens", "tokens")
        me.tokens -= tokens
        db.payouts += me.id to tokens
        val cents = tokens * db.setting("TOKEN_PRICE_IN_CENTS")
        // Nothing is transferred here; the cash out is only recorded in db.payouts and logged. A
        // real Stripe or PayPal payout would send money to the linked account.
        log("payout of $tokens tokens (${"%.2f".format(cents / 100.0)}) to ${me.stripeAcc ?: me.paypalAcc}")
        s.live.tokens(me)
        Reply(json("tokens" to me.tokens, "event" to null), "Your cash out of $tokens tokens (${"$%.2f".format(cents / 100.0)}) is on its way")
    }
    s.any("/users/stripe/connect") { c ->
        val token = db.secret()
        db.stripeLinks[token] = c.me.id
        Reply(json("token" to token, "link" to "${c.origin()}/stripe/connect/onboard?token=$token"), "Connect your payout account")
    }
    s.get("/stripe/connect/onboard", auth = false) { c ->
        val u = db.stripeLinks.remove(c.q("token"))?.let { db.users[it] }
        // Stripe Connect onboarding takes the user through Stripe's own pages and gets the account
        // id from Stripe. This stub instead sets a made-up local id as soon as the link is opened.
        if (u != null && u.stripeAcc == null) u.stripeAcc = "acct_local_${u.uid}"
        c.resp.contentType = "text/html; charset=utf-8"
        c.resp.writer.write("<!DOCTYPE html><html><body><h1>${if (u != null) "Your account is connected" else "This link has expired"}</h1></body></html>")
        null
    }
}
