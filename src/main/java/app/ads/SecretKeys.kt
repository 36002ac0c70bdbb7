package app.ads

/**
 * Settings of the feedback mail (SMTP on port 587 with STARTTLS), each encrypted under the strings
 * key and read through MainViewModel.decryptSecret. They name the local mail server that runs and
 * tests start.
 */
object SecretKeys {
    val instance get() = this

    fun senderEmail() = "VWPi2+syCe5tHwlyhKE87cCssZ5fvVQEkfJ5bOnodWtdPX7qYntLp9aobNm7bRlp/2Q="

    fun senderPassword() = "xEjQymMhiispOPJb/i9QOOPZdMYhkRJy2QLsUufLQkbanUDAhXbXWMbrTRO+DRWyi9t2HQ=="

    fun receiverEmail() = "xgCtmPHOprNizpnc7fU2gWw3lDpCpORKvNZh0trxMRT/mXfMYEv0/BkQOIclsrZm/fBjos8eRw=="

    fun smtpHost() = "NxR/wBfU/iMaRinL4WxwEA0ZIP9EIwRGYfhrtGj6dWhtDJO92w=="
}
