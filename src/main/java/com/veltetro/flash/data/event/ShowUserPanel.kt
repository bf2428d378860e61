package com.veltetro.flash.data.event

// 查看用户详情
class ShowUserPanel(var uid: Long)
