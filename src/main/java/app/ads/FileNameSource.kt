package app.ads

/**
 * The question database's asset name and its two query format strings, each encrypted under the
 * strings key and read through MainViewModel.decryptSecret. The default query takes the level, the
 * excluded ids and the row count; the session query takes one level.
 */
object FileNameSource {
    val instance get() = this

    val dbFileName = "tIwOCD7w7Z0O8+m9J8u8wyq8nBODovH8JgilTFuprMWWFC+ifWmn4nBxlMoarnftGmyT"

    fun defaultFileName() = "wxIon9kwFMBnSArZXMx4gXP1XY0J1ivl/Akj4i3m/6CE1ewHa6eu5NBmfp/Ii6PCPh2MbPEdWzl7tR90E7aPbUxH/lQRQo8BrqxqF1LDLDYnX4ZdWJ5Ibi+ZQ2c682r29YaB8vWjyATai2Iul34IomOJ1tNw2GaZ4C3/uqZL"

    fun sessionFileName() = "7mse30wvS3iAxRDOJBJ1255ON81sUCgJKbAmNm9ti0hBnQ+8OoGR+PKL0VqkALjhY7eS8DKL/pH81gue6vJj94dDAXVqEsA84QWtrhBOeTudA2qX7cm2DKe2dWgvLZ3cT6LFjg=="
}
