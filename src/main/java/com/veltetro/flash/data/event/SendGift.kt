package com.veltetro.flash.data.event

import com.veltetro.flash.data.Gift

//送礼物
class SendGift(var gift: Gift)
