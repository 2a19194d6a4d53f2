package co.lorbemex.android.clean.entity.menu.channel

class PstnCallChannel : Channel()
