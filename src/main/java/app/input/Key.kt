/*
 * Key wraps a Long key code in an inline value class, so it is stored as the bare long wherever it
 * is not boxed, and two Keys are equal exactly when their codes are equal. The companion builds a
 * fixed table of Key constants from Int codes through the file-private keyOf, which widens each
 * Int to Long. Ten constants are public (4, 19 to 23, 61, 66, 111, 160); the rest are visible only
 * inside the companion. The code field is private, so outside code compares Keys against these
 * constants rather than reading their numbers.
 */
package app.input

import kotlin.jvm.JvmInline

/**
 * Key identified by its key code.
 */
@JvmInline
value class Key(private val keyCode: Long) {

    /**
     * Companion properties are initialized in declaration order on first access. keyOf only widens
     * its argument, so that order has no effect on any value, and neither does the non-numeric
     * listing used here.
     */
    companion object {
        /**
         * Example: keyOf(0) yields Key(0L); every constant here is built the same way, one Int in
         * and the same number out as a Long.
         */
        private val KeyCode0 = keyOf(0)
        private val KeyCode1 = keyOf(1)
        private val KeyCode2 = keyOf(2)
        private val KeyCode3 = keyOf(3)
        /**
         * Public, like nine others. Value-class equality compares the wrapped code, so any Key
         * built from 4L equals KeyCode4.
         */
        val KeyCode4 = keyOf(4)
        /**
         * Codes 259 to 263 and 280 to 283 share this block with the low codes. Blocks are only a
         * visual grouping, and nothing links the constants of one block.
         */
        private val KeyCode259 = keyOf(259)
        private val KeyCode260 = keyOf(260)
        private val KeyCode261 = keyOf(261)
        private val KeyCode262 = keyOf(262)
        private val KeyCode263 = keyOf(263)
        private val KeyCode280 = keyOf(280)
        private val KeyCode281 = keyOf(281)
        private val KeyCode282 = keyOf(282)
        private val KeyCode283 = keyOf(283)


        private val KeyCode5 = keyOf(5)
        private val KeyCode6 = keyOf(6)
        /**
         * Five consecutive public codes, 19 through 23. For example, KeyCode21 holds 21L and
         * differs from KeyCode22 only in that number.
         */
        val KeyCode19 = keyOf(19)
        val KeyCode20 = keyOf(20)
        val KeyCode21 = keyOf(21)
        val KeyCode22 = keyOf(22)
        val KeyCode23 = keyOf(23)

        private val KeyCode268 = keyOf(268)
        private val KeyCode269 = keyOf(269)
        private val KeyCode270 = keyOf(270)
        private val KeyCode271 = keyOf(271)
        private val KeyCode24 = keyOf(24)
        private val KeyCode25 = keyOf(25)
        private val KeyCode26 = keyOf(26)
        private val KeyCode27 = keyOf(27)
        private val KeyCode28 = keyOf(28)

        private val KeyCode7 = keyOf(7)
        private val KeyCode8 = keyOf(8)
        private val KeyCode9 = keyOf(9)
        private val KeyCode10 = keyOf(10)
        private val KeyCode11 = keyOf(11)
        private val KeyCode12 = keyOf(12)
        private val KeyCode13 = keyOf(13)
        private val KeyCode14 = keyOf(14)
        private val KeyCode15 = keyOf(15)
        private val KeyCode16 = keyOf(16)
        private val KeyCode81 = keyOf(81)

        private val KeyCode69 = keyOf(69)
        private val KeyCode17 = keyOf(17)
        private val KeyCode70 = keyOf(70)
        private val KeyCode18 = keyOf(18)
        private val KeyCode29 = keyOf(29)
        private val KeyCode30 = keyOf(30)
        private val KeyCode31 = keyOf(31)
        private val KeyCode32 = keyOf(32)
        private val KeyCode33 = keyOf(33)
        private val KeyCode34 = keyOf(34)
        private val KeyCode35 = keyOf(35)
        private val KeyCode36 = keyOf(36)
        private val KeyCode37 = keyOf(37)
        private val KeyCode38 = keyOf(38)
        private val KeyCode39 = keyOf(39)
        private val KeyCode40 = keyOf(40)
        private val KeyCode41 = keyOf(41)
        private val KeyCode42 = keyOf(42)
        private val KeyCode43 = keyOf(43)
        private val KeyCode44 = keyOf(44)
        private val KeyCode45 = keyOf(45)

        private val KeyCode46 = keyOf(46)
        private val KeyCode47 = keyOf(47)
        private val KeyCode48 = keyOf(48)
        private val KeyCode49 = keyOf(49)

        private val KeyCode50 = keyOf(50)
        private val KeyCode51 = keyOf(51)
        private val KeyCode52 = keyOf(52)
        private val KeyCode53 = keyOf(53)
        private val KeyCode54 = keyOf(54)
        private val KeyCode55 = keyOf(55)
        private val KeyCode56 = keyOf(56)
        private val KeyCode57 = keyOf(57)
        private val KeyCode58 = keyOf(58)

        private val KeyCode59 = keyOf(59)
        private val KeyCode60 = keyOf(60)
        /**
         * Public in a block that is otherwise private; outside code reaches it as Key.KeyCode61.
         */
        val KeyCode61 = keyOf(61)
        private val KeyCode62 = keyOf(62)
        private val KeyCode63 = keyOf(63)
        private val KeyCode64 = keyOf(64)
        private val KeyCode65 = keyOf(65)
        /**
         * Likewise public, reached as Key.KeyCode66.
         */
        val KeyCode66 = keyOf(66)
        private val KeyCode67 = keyOf(67)

        /**
         * KeyCode112 is declared before KeyCode111; declaration order changes neither value.
         */
        private val KeyCode112 = keyOf(112)
        /**
         * Public, reached as Key.KeyCode111.
         */
        val KeyCode111 = keyOf(111)
        private val KeyCode113 = keyOf(113)
        private val KeyCode114 = keyOf(114)
        private val KeyCode115 = keyOf(115)
        private val KeyCode116 = keyOf(116)
        private val KeyCode117 = keyOf(117)
        private val KeyCode118 = keyOf(118)
        private val KeyCode119 = keyOf(119)
        private val KeyCode120 = keyOf(120)
        private val KeyCode121 = keyOf(121)
        private val KeyCode122 = keyOf(122)
        private val KeyCode123 = keyOf(123)
        private val KeyCode124 = keyOf(124)
        private val KeyCode277 = keyOf(277)
        private val KeyCode278 = keyOf(278)
        private val KeyCode279 = keyOf(279)

        private val KeyCode68 = keyOf(68)

        private val KeyCode71 = keyOf(71)
        private val KeyCode72 = keyOf(72)
        private val KeyCode76 = keyOf(76)
        private val KeyCode73 = keyOf(73)
        private val KeyCode74 = keyOf(74)
        private val KeyCode75 = keyOf(75)
        private val KeyCode77 = keyOf(77)
        private val KeyCode78 = keyOf(78)
        private val KeyCode79 = keyOf(79)
        private val KeyCode80 = keyOf(80)
        private val KeyCode82 = keyOf(82)
        private val KeyCode83 = keyOf(83)
        private val KeyCode84 = keyOf(84)

        private val KeyCode92 = keyOf(92)
        private val KeyCode93 = keyOf(93)
        private val KeyCode94 = keyOf(94)
        private val KeyCode95 = keyOf(95)
        private val KeyCode96 = keyOf(96)
        private val KeyCode97 = keyOf(97)
        private val KeyCode98 = keyOf(98)
        private val KeyCode99 = keyOf(99)

        private val KeyCode100 = keyOf(100)
        private val KeyCode101 = keyOf(101)
        private val KeyCode102 = keyOf(102)
        private val KeyCode103 = keyOf(103)
        private val KeyCode104 = keyOf(104)
        private val KeyCode105 = keyOf(105)
        private val KeyCode106 = keyOf(106)
        private val KeyCode107 = keyOf(107)

        private val KeyCode108 = keyOf(108)
        private val KeyCode109 = keyOf(109)
        private val KeyCode110 = keyOf(110)

        private val KeyCode188 = keyOf(188)
        private val KeyCode189 = keyOf(189)
        private val KeyCode190 = keyOf(190)

        private val KeyCode191 = keyOf(191)
        private val KeyCode192 = keyOf(192)
        private val KeyCode193 = keyOf(193)
        private val KeyCode194 = keyOf(194)
        private val KeyCode195 = keyOf(195)
        private val KeyCode196 = keyOf(196)
        private val KeyCode197 = keyOf(197)
        private val KeyCode198 = keyOf(198)
        private val KeyCode199 = keyOf(199)

        private val KeyCode200 = keyOf(200)
        private val KeyCode201 = keyOf(201)
        private val KeyCode202 = keyOf(202)
        private val KeyCode203 = keyOf(203)
        private val KeyCode125 = keyOf(125)
        private val KeyCode131 = keyOf(131)
        private val KeyCode132 = keyOf(132)
        private val KeyCode133 = keyOf(133)

        private val KeyCode134 = keyOf(134)
        private val KeyCode135 = keyOf(135)
        private val KeyCode136 = keyOf(136)
        private val KeyCode137 = keyOf(137)
        private val KeyCode138 = keyOf(138)
        private val KeyCode139 = keyOf(139)
        private val KeyCode140 = keyOf(140)
        private val KeyCode141 = keyOf(141)
        private val KeyCode142 = keyOf(142)
        private val KeyCode143 = keyOf(143)
        private val KeyCode144 = keyOf(144)
        private val KeyCode145 = keyOf(145)
        private val KeyCode146 = keyOf(146)

        private val KeyCode147 = keyOf(147)
        private val KeyCode148 = keyOf(148)
        private val KeyCode149 = keyOf(149)
        private val KeyCode150 = keyOf(150)
        private val KeyCode151 = keyOf(151)
        private val KeyCode152 = keyOf(152)
        private val KeyCode153 = keyOf(153)
        private val KeyCode154 = keyOf(154)
        private val KeyCode155 = keyOf(155)
        private val KeyCode156 = keyOf(156)
        private val KeyCode157 = keyOf(157)

        private val KeyCode158 = keyOf(158)
        private val KeyCode159 = keyOf(159)
        /**
         * The only public constant among codes 158 to 163.
         */
        val KeyCode160 = keyOf(160)
        private val KeyCode161 = keyOf(161)
        private val KeyCode162 = keyOf(162)
        private val KeyCode163 = keyOf(163)

        private val KeyCode126 = keyOf(126)
        private val KeyCode127 = keyOf(127)
        private val KeyCode85 = keyOf(85)
        private val KeyCode86 = keyOf(86)
        private val KeyCode130 = keyOf(130)
        private val KeyCode87 = keyOf(87)
        private val KeyCode88 = keyOf(88)
        private val KeyCode89 = keyOf(89)
        private val KeyCode90 = keyOf(90)

        private val KeyCode128 = keyOf(128)
        /**
         * Codes from different ranges (128, 222, 129, 226, 272 to 275) are interleaved here.
         * Nothing depends on position, since each constant is a separate property.
         */
        private val KeyCode222 = keyOf(222)
        private val KeyCode129 = keyOf(129)
        private val KeyCode226 = keyOf(226)
        private val KeyCode272 = keyOf(272)
        private val KeyCode273 = keyOf(273)
        private val KeyCode274 = keyOf(274)
        private val KeyCode275 = keyOf(275)

        private val KeyCode91 = keyOf(91)

        private val KeyCode164 = keyOf(164)
        private val KeyCode165 = keyOf(165)
        private val KeyCode166 = keyOf(166)
        private val KeyCode167 = keyOf(167)
        private val KeyCode168 = keyOf(168)
        private val KeyCode169 = keyOf(169)
        private val KeyCode170 = keyOf(170)
        private val KeyCode171 = keyOf(171)
        private val KeyCode172 = keyOf(172)
        private val KeyCode173 = keyOf(173)
        private val KeyCode174 = keyOf(174)
        private val KeyCode175 = keyOf(175)
        private val KeyCode176 = keyOf(176)

        private val KeyCode177 = keyOf(177)
        private val KeyCode178 = keyOf(178)
        private val KeyCode179 = keyOf(179)
        private val KeyCode180 = keyOf(180)
        private val KeyCode181 = keyOf(181)
        private val KeyCode182 = keyOf(182)
        private val KeyCode183 = keyOf(183)
        private val KeyCode184 = keyOf(184)
        private val KeyCode185 = keyOf(185)
        private val KeyCode186 = keyOf(186)
        private val KeyCode187 = keyOf(187)

        private val KeyCode204 = keyOf(204)
        private val KeyCode205 = keyOf(205)
        private val KeyCode206 = keyOf(206)
        private val KeyCode207 = keyOf(207)
        private val KeyCode208 = keyOf(208)

        private val KeyCode209 = keyOf(209)

        private val KeyCode210 = keyOf(210)
        private val KeyCode211 = keyOf(211)
        private val KeyCode212 = keyOf(212)
        private val KeyCode213 = keyOf(213)
        private val KeyCode214 = keyOf(214)
        private val KeyCode215 = keyOf(215)
        private val KeyCode216 = keyOf(216)
        private val KeyCode217 = keyOf(217)
        private val KeyCode218 = keyOf(218)
        private val KeyCode219 = keyOf(219)
        private val KeyCode220 = keyOf(220)
        private val KeyCode221 = keyOf(221)
        private val KeyCode223 = keyOf(223)
        private val KeyCode224 = keyOf(224)
        /**
         * 276 sits between 224 and 225 in the listing, but its value is simply 276L.
         */
        private val KeyCode276 = keyOf(276)
        private val KeyCode225 = keyOf(225)


        private val KeyCode229 = keyOf(229)
        private val KeyCode230 = keyOf(230)

        private val KeyCode231 = keyOf(231)
        private val KeyCode232 = keyOf(232)
        private val KeyCode233 = keyOf(233)

        private val KeyCode234 = keyOf(234)

        private val KeyCode235 = keyOf(235)
        private val KeyCode236 = keyOf(236)
        private val KeyCode237 = keyOf(237)
        private val KeyCode238 = keyOf(238)

        private val KeyCode239 = keyOf(239)
        private val KeyCode240 = keyOf(240)

        private val KeyCode241 = keyOf(241)
        private val KeyCode242 = keyOf(242)
        private val KeyCode243 = keyOf(243)

        private val KeyCode244 = keyOf(244)
        private val KeyCode245 = keyOf(245)
        private val KeyCode246 = keyOf(246)
        private val KeyCode247 = keyOf(247)
        private val KeyCode248 = keyOf(248)
        private val KeyCode249 = keyOf(249)
        private val KeyCode250 = keyOf(250)
        private val KeyCode251 = keyOf(251)

        private val KeyCode252 = keyOf(252)
        private val KeyCode253 = keyOf(253)
        private val KeyCode254 = keyOf(254)
        private val KeyCode255 = keyOf(255)
        private val KeyCode256 = keyOf(256)
        private val KeyCode257 = keyOf(257)
        private val KeyCode258 = keyOf(258)

        private val KeyCode264 = keyOf(264)
        private val KeyCode265 = keyOf(265)
        private val KeyCode266 = keyOf(266)
        private val KeyCode267 = keyOf(267)

        private val KeyCode284 = keyOf(284)
        private val KeyCode285 = keyOf(285)
        private val KeyCode286 = keyOf(286)

        private val KeyCode287 = keyOf(287)
        /**
         * 288 is the largest code in the table. The Key constructor is public, so outside code can
         * still build a Key from any Long, including one with no constant here.
         */
        private val KeyCode288 = keyOf(288)
    }
}

/**
 * Builds the Key for a platform key code (android.view.KeyEvent.KEYCODE_*).
 */
private fun keyOf(keyCode: Int): Key = Key(keyCode.toLong())
