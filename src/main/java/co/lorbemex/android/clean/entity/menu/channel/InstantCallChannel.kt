package co.lorbemex.android.clean.entity.menu.channel

class InstantCallChannel : Channel()
