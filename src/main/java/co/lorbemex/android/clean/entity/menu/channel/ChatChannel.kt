package co.lorbemex.android.clean.entity.menu.channel

class ChatChannel : Channel()
